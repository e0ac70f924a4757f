/*
 * Static screen: the layout and title resources supply all the content, and the initViews,
 * setListeners and loadData hooks do nothing.
 */
package com.velvalix.app.ui.activity;

import com.velvalix.app.R;

public class CreditExplainActivity extends HeaderActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_credit_explain;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_credit_explain;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setListeners() {
    }

    @Override
    public void loadData() {

    }

}
