/*
 * Template base activity whose onCreate runs optional pre-create work, sets the layout, then calls
 * initViews, bindListeners and initData in that fixed order.
 */
package com.velvalix.app.ui.activity;

import android.os.Bundle;

public abstract class CommActivity extends BasicActivity {

    /**
     * 获取Activity的layout资源
     */
    public abstract int getLayoutId();

    /**
     * 初始化View
     */
    public abstract void initViews();

    /**
     * 绑定Listeners
     */
    public abstract void bindListeners();

    /**
     * 初始化数据
     */
    public abstract void initData();

    public void onPreCreate() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreCreate();

        // The returned id is used as the layout; 0 skips setContentView.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }

        initViews();
        bindListeners();
        initData();
    }




}
