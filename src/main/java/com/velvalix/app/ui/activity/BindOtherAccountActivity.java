/*
 * Shows whether the signed-in user has a phone number bound, masking it when present, and opens
 * the old-phone check flow when the bind row is tapped. The state is re-read from LoginCache in
 * every onResume, so a number changed further down the flow appears on return.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.util.LoginCache;

/**
 * 绑定其他账号
 */
public class BindOtherAccountActivity extends HeaderActivity implements View.OnClickListener {

    private TextView phoneNoView;

    private TextView phoneUnBindView;

    /**
     * Without a cached login or user, shows the need-login tip and closes; otherwise toggles
     * between the masked number and the unbound label.
     */
    private void refreshPhoneState() {
        LoginInfo loginInfo = LoginCache.loadLoginInfo();
        if (loginInfo == null || loginInfo.getUserInfo() == null) {
            showErrorTip(R.string.tip_need_login);
            finish();
        } else {
            UserInfo userInfo = loginInfo.getUserInfo();
            if (TextUtils.isEmpty(userInfo.getPhone())) {
                phoneNoView.setVisibility(View.GONE);
                phoneUnBindView.setVisibility(View.VISIBLE);
            } else {
                String phoneNo = userInfo.getPhone();
                // Keeps the first three characters and everything from index 7 on, e.g.
                // 13900001111 becomes 139****1111 for an 11-digit number.
                phoneNoView.setText(phoneNo.substring(0, 3) + "****" + phoneNo.substring(7));
                phoneNoView.setVisibility(View.VISIBLE);
                phoneUnBindView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_other_account;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_bind_other_account;
    }

    @Override
    public void initViews() {
        phoneNoView = findViewById(R.id.phoneNoTV);
        phoneUnBindView = findViewById(R.id.phoneUnBindTV);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.bindPhoneFrame).setOnClickListener(this);
    }

    /**
     * Nothing to load up front, because refreshPhoneState runs on each resume instead.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bindPhoneFrame:
                startActivity(new Intent(activity, BindPhoneCheckOldPhoneActivity.class));
                slideInFromRight();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPhoneState();
    }
}
