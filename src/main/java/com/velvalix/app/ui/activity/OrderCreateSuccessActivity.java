/*
 * Confirmation screen shown after an order is created. loadData keeps the order number from the
 * intent, and the detail button forwards it under the same key to OrderDetailActivity, then closes
 * this screen.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.velvalix.app.R;

public class OrderCreateSuccessActivity extends HeaderActivity {

    private String orderNo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_create_success;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_order_create_success;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setListeners() {
        findViewById(R.id.orderDetailBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,OrderDetailActivity.class);
                intent.putExtra("ex_key_order_no",orderNo);
                startActivity(intent);
                // Finishing right after starting the detail screen removes this one from the back
                // stack, and overridePendingTransition(0,0) makes the switch without animation.
                finish();
                overridePendingTransition(0,0);
            }
        });
    }

    @Override
    public void loadData() {
        orderNo = getIntent().getStringExtra("ex_key_order_no");
    }
}
