/*
 * Shows a layout with a goods-type radio group and a confirm button under the common header, and
 * loads no data.
 */
package com.velvalix.app.ui.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.velvalix.app.R;

public class PriceMyWantActivity extends HeaderActivity {
    private RadioGroup goodTypeGroup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_price_my_want;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_price_my_want;
    }

    @Override
    public void initViews() {
        // Bound once here from activity_price_my_want, which holds the goods-type choices.
        goodTypeGroup = findViewById(R.id.goodTypeRG);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void loadData() {

    }
}
