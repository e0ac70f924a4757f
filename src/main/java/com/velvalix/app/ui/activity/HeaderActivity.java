/*
 * Base for screens with a custom toolbar. onCreate calls beforeInit, sets the layout and builds
 * the toolbar, then calls initViews, setListeners and loadData in that order. Subclasses supply
 * the layout, the title resource and those steps, so views found in initViews exist when listeners
 * and data loading run.
 */
package com.velvalix.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.velvalix.app.R;

public abstract class HeaderActivity extends BasicActivity {

    protected Toolbar toolbar;
    protected TextView toolbarTitleView;

    public abstract int getLayoutId();

    public void beforeInit() { }
    public abstract int getTitleResId();
    public abstract void initViews();
    public abstract void loadData();
    public abstract void setListeners();

    /**
     * 设置toolbar标题
     */
    public void setHeaderTitle(String title) {
        // Works only after setupToolbar has assigned toolbarTitleView during onCreate.
        toolbarTitleView.setText(title);
    }

    protected boolean showBackButton() { return true; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeInit();
        setContentView(getLayoutId());

        setupToolbar();
        initViews();
        setListeners();
        loadData();
    }

    /**
     * 加载头部ToolBar
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so only the custom toolbarTV text shows. A title
        // resource of 0 leaves that text empty.
        toolbar.setTitle("");

        int titleResId = getTitleResId();
        setSupportActionBar(toolbar);

        //设置Toolbar标题
        ActionBar actionBar = getSupportActionBar();
        toolbarTitleView = findViewById(R.id.toolbarTV);
        if (actionBar != null) {
            if (titleResId != 0) {
                toolbarTitleView.setText(titleResId);
            } else {
                toolbarTitleView.setText(null);
            }
        }

        //是否显示后退按钮
        if (showBackButton() && toolbar != null) {
            toolbar.setNavigationIcon(R.mipmap.icon_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void setTitle(int titleId) {
        toolbarTitleView.setText(titleId);
    }
}
