/*
 * Tells a user who has not completed company verification where they stand, and offers a button
 * into the application screen. loadData reads the cached user's verify status to choose the tip
 * and button text.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.util.LoginCache;

/**
 * Activity 企业认证前展示内容
 */
public class CompanyAuthUndoActivity extends HeaderActivity {

    private TextView tipText;
    private Button authButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_auth_undo;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_company_auth_undo;
    }

    @Override
    public void initViews() {
        tipText = findViewById(R.id.tipTV);
        authButton = findViewById(R.id.authBtn);
    }

    @Override
    public void setListeners() {
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after starting the application screen keeps this one off the back
                // stack, so leaving the application screen does not return here.
                startActivity(new Intent(activity, CompanyAuthApplyActivity.class));
                finish();
                slideInFromRight();
            }
        });
    }

    @Override
    public void loadData() {
        UserInfo userInfo = LoginCache.loadLoginInfo().getUserInfo();
        int verifyStatus = userInfo.getVerifyStatus();
        // Only statuses 1 and 5 set their own texts; any other value leaves whatever the layout
        // defines.
        if (verifyStatus == 1) {
            tipText.setText("您还没有通过企业认证呢");
            authButton.setText("马上去认证");
        } else if (verifyStatus == 5) {
            tipText.setText("企业认证失败");
            authButton.setText("重新认证");
        }
    }
}
