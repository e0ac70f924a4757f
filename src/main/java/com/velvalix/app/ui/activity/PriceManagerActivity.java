/*
 * Menu screen with two tappable frames: one opens the user's own price list, the other opens
 * PriceMyWantV2Activity. It binds no views and loads no data.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.velvalix.app.R;

public class PriceManagerActivity extends HeaderActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_price_manager;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_price_manager;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setListeners() {
        // 我的报价
        findViewById(R.id.myPriceFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the target screen and then applies the header class's enter
                // transition.
                startActivity(new Intent(activity, PriceMyActivity.class));
                slideInFromRight();
            }
        });

        // 我要买
        findViewById(R.id.myWantFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the edit path in PriceMyActivity, this intent carries no extras.
                startActivity(new Intent(activity, PriceMyWantV2Activity.class));
                slideInFromRight();
            }
        });

    }

    @Override
    public void loadData() {

    }
}
