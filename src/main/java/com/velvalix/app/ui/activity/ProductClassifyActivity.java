/*
 * Shows product categories as a row of radio buttons beside a list of the same categories, and
 * keeps the two in step in both directions. Each button's id is its index in App.productTypes, and
 * the list adapter holds the types in that same order, so a checked id doubles as a list position.
 * Checking a button scrolls the list to that position. Scrolling the list checks the button of the
 * first visible row, or of the last row once the list sits at its bottom. Tapping a product or the
 * search box opens SearchActivity; a product tap passes the product name as the search key.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvalix.app.R;
import com.velvalix.app.model.ProductType;
import com.velvalix.app.ui.App;
import com.velvalix.app.ui.adapter.ProductTypeAdapter;

import java.util.ArrayList;

/**
 * Description:
 * 产品分类列表
 */
public class ProductClassifyActivity extends CommActivity implements View.OnClickListener {

    private RadioGroup topClassRadioGroup;
    private ListView secondClassListView;

    /**
     * Kept in a field so the scroll handler can detach it and put the same instance back.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.i(tag, "onCheckedChanged: checked id : " + checkedId);
            secondClassListView.setSelection(checkedId);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_classify;
    }

    @Override
    public void initViews() {
        topClassRadioGroup = findViewById(R.id.topClassRadioGroup);
        secondClassListView = findViewById(R.id.secondClassLV);
    }

    @Override
    public void bindListeners() {
        topClassRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        secondClassListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d(tag, "onScroll() called " +
                        " firstVisibleItem = [" + firstVisibleItem
                        + "], visibleItemCount = [" + visibleItemCount
                        + "], totalItemCount = [" + totalItemCount + "]");

                // 滚动联动选中大类时暂时移除监听，避免回调再次滚动列表
                topClassRadioGroup.setOnCheckedChangeListener(null);
                // The last visible child is compared with the list height to tell a list resting
                // fully at its bottom from one whose final row is only partly shown.
                View lastChildAt = secondClassListView.getChildAt(secondClassListView.getChildCount() - 1);
                // For example, with 8 rows, first visible 5 and 3 visible, 5 + 3 equals 8; if the
                // last child's bottom equals the list height, button id 7 is checked, otherwise id
                // 5. This lets the final categories be highlighted even though they may never
                // reach the top.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && lastChildAt != null
                        && lastChildAt.getBottom() == secondClassListView.getHeight()) {
                    topClassRadioGroup.check(totalItemCount - 1);
                } else {
                    topClassRadioGroup.check(firstVisibleItem);
                }
                topClassRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
            }
        });
        findViewById(R.id.cancelTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                slideInFromLeft();
            }
        });
        findViewById(R.id.searchInputET).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SearchActivity.class));
                // overridePendingTransition(0, 0) opens search with no animation.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void initData() {
        initTopClassTabs();
        initSecondClassList();

        //先选中第二个元素再选中第一个，使第一个元素的选中回调被触发
        topClassRadioGroup.check(1);
        topClassRadioGroup.check(0);
    }

    /**
     * 加载产品大类
     */
    private void initTopClassTabs() {
        ArrayList<String> topClassList = new ArrayList<String>();
        for (ProductType productType : App.productTypes) {
            topClassList.add(productType.getProductTypeName());
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        int radioButtonWidth = getResources().getDimensionPixelSize(R.dimen.product_classify_top_class_width);
        int radioButtonHeight = getResources().getDimensionPixelSize(R.dimen.product_classify_top_class_height);
        for (int i = 0; i < topClassList.size(); i++) {

            String productClassName = topClassList.get(i);
            RadioButton classRB = (RadioButton) inflater.inflate(R.layout.adapter_product_class_top, null);
            classRB.setText(productClassName);
            // The id is the index i, the same number the check listener passes to setSelection and
            // the scroll handler passes to check.
            classRB.setId(i);

            // Width and height are given here because the button was inflated with a null parent
            // and so carries no layout params of its own.
            topClassRadioGroup.addView(classRB, radioButtonWidth, radioButtonHeight);
        }
    }

    private void initSecondClassList() {
        // Copies App.productTypes in order so list positions line up with button ids.
        ArrayList<ProductType> data = new ArrayList<ProductType>();
        for (ProductType productType : App.productTypes) {
            data.add(productType);
        }
        ProductTypeAdapter adapter = new ProductTypeAdapter(activity, data, R.layout.adapter_product_classify_second_item,
                new ProductTypeAdapter.ProductSelectListener() {
                    @Override
                    public void onProductSelected(String productName) {
                        Log.d(tag, "onClick productName : " + productName);

                        Intent intent = new Intent(activity, SearchActivity.class);
                        intent.putExtra("ex_key_search_key", productName);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                });
        secondClassListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }
}
