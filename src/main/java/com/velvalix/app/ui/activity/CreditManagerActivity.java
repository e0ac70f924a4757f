/*
 * Credit hub for the logged-in user: it shows the cached credit score and deposit, and three
 * buttons open the credit point, pledge and credit explanation screens. Click handlers are
 * attached in initViews, so setListeners stays empty. loadData only reads LoginCache and sends no
 * network request.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.util.LoginCache;

public class CreditManagerActivity extends HeaderActivity {

    private TextView creditPointsText;
    private TextView depositText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_credit_manager;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_credit_manage;
    }

    @Override
    public void initViews() {
        // Each handler starts its target screen and then calls slideInFromRight for the
        // transition; this screen is not finished, so it stays on the back stack.
        findViewById(R.id.creditPointFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 用户信用
                startActivity(new Intent(activity, CreditPointActivity.class));
                slideInFromRight();
            }
        });

        findViewById(R.id.pledgeManagerBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 保证金管理
                startActivity(new Intent(activity, PledgeActivity.class));
                slideInFromRight();
            }
        });

        findViewById(R.id.roleBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 信用规则
                startActivity(new Intent(activity, CreditExplainActivity.class));
                slideInFromRight();
            }
        });

        creditPointsText = findViewById(R.id.creditPointsTV);
        depositText = findViewById(R.id.depositTV);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void loadData() {
        UserInfo userInfo = LoginCache.loadLoginInfo().getUserInfo();
        // Both values come from the cached login info rather than a fresh fetch, and the score is
        // shown with a suffix appended directly to the number.
        creditPointsText.setText(userInfo.getCreditScore() + "分");

        depositText.setText(getString(R.string.supplier_deposit_amount, userInfo.getDeposit()));
    }
}
