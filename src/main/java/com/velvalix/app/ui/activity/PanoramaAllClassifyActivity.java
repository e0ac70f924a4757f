/*
 * Shows all product classes as a group of top-level radio buttons beside a list of second-level
 * groups, and keeps the two in step both ways. The class list is fetched once. Each top class
 * becomes a button whose id is its index, and the same list feeds the second-level adapter, so a
 * button id and a list position name the same class. Checking a button scrolls the list to that
 * position and records the time. Scrolling the list checks the matching button, but only when more
 * than one second has passed since the last check, so the scroll caused by a check does not feed
 * back. Tapping a sub item opens its detail screen.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.PanoramaClassItem;
import com.velvalix.app.model.PanoramaClassItemList;
import com.velvalix.app.ui.adapter.PanoramaClassAdapter;

import java.util.ArrayList;

/**
 * 全景-全部分类
 */
public class PanoramaAllClassifyActivity extends CommActivity implements View.OnClickListener {

    private RadioGroup topClassGroup;
    private ListView secondClassList;

    /**
     * Time of the last top-class check in milliseconds. The scroll listener reads it to ignore
     * list movement for one second after a check.
     */
    private long lastCheckTime;
    /**
     * Set once the load succeeds. Both the buttons and the adapter are built from it.
     */
    private ArrayList<PanoramaClassItem> classItems;

    @Override
    public int getLayoutId() {
        return R.layout.activity_panorama_all_classify;
    }

    @Override
    public void initViews() {
        topClassGroup = findViewById(R.id.topClassRadioGroup);
        secondClassList = findViewById(R.id.secondClassLV);
    }

    @Override
    public void bindListeners() {
        topClassGroup.setOnCheckedChangeListener(topCheckListener);
        secondClassList.setOnScrollListener(secondScrollListener);
        // Closes this screen with a slide back to the left.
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
                // Tapping the search field only opens the search screen, with no transition
                // animation.
                startActivity(new Intent(activity, SearchActivity.class));
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void initData() {
       loadClassList();
    }
    private void loadClassList() {
        showLoading(R.string.loading);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {
            @Override
            public Object call() throws ApiException {
                return requestClassList();
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissLoading();
                showConfirmDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadClassList();
                    }
                });
            }

            public void onClassListLoaded(PanoramaClassItemList classItemList) {
                classItems = classItemList.getDatas();
                dismissLoading();
                // The buttons must exist before the checks below, and the adapter must be set
                // before the listener calls setSelection.
                addTopClassButtons();
                setupSecondClassAdapter();
                // 选中第一个顶级分类
                topClassGroup.check(1);
                // Because id 1 is checked just before, this check of id 0 fires the listener a
                // second time. It ends with the first top class checked and the list at position
                // 0.
                topClassGroup.check(0);
            }

            @Override
            public void onSuccess(Object result) {
                onClassListLoaded((PanoramaClassItemList) result);
            }

            public PanoramaClassItemList requestClassList() throws ApiException {
                return ApiService.getAllProductItems();
            }
        });
    }

    private void addTopClassButtons() {
        // Each button is added with these fixed pixel sizes.
        int width = getResources().getDimensionPixelSize(R.dimen.product_classify_top_class_width);
        int height = getResources().getDimensionPixelSize(R.dimen.product_classify_top_class_height);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int index = 0; index < classItems.size(); index++) {
            PanoramaClassItem item = classItems.get(index);
            RadioButton classButton = (RadioButton) inflater.inflate(R.layout.adapter_product_class_top, null);
            classButton.setText(item.getName());
            // The index becomes the view id, so ids run 0, 1, 2 and so on, matching list
            // positions.
            classButton.setId(index);
            topClassGroup.addView(classButton, width, height);
        }
    }

    @Override
    public void onClick(View v) {
        // currently empty implement
    }

    /**
     * 顶部分类点击事件
     */
    private RadioGroup.OnCheckedChangeListener topCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.i(tag, "onCheckedChanged: checked id : " + checkedId);
            // Recorded before scrolling so that onScroll events raised by setSelection fall inside
            // the one-second quiet window.
            lastCheckTime = System.currentTimeMillis();
            secondClassList.setSelection(checkedId);
        }
    };

    /**
     * 二级列表滚动监听事件
     */
    private AbsListView.OnScrollListener secondScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // ignore
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // For example, after a check at time T, scroll events before T plus 1000 ms leave the
            // buttons alone.
            if (System.currentTimeMillis() - lastCheckTime > 1000) {
                Log.d(tag, "onScroll() called" + "  firstVisibleItem = [" + firstVisibleItem + "], visibleItemCount = [" + visibleItemCount + "], totalItemCount = [" + totalItemCount + "]");
                // The listener is detached while checking, so the check does not call setSelection
                // and jump the list back.
                topClassGroup.setOnCheckedChangeListener(null);
                View lastView = secondClassList.getChildAt(secondClassList.getChildCount() - 1); // 最后一个View
                // When the last row is fully shown at the bottom, the first visible position may
                // never reach the last class, so the last button is checked instead. For example,
                // with 8 classes and 5 rows visible from position 3, 3 + 5 = 8, so button 7 is
                // checked.
                if (firstVisibleItem + visibleItemCount == totalItemCount && lastView != null && lastView.getBottom() == secondClassList.getHeight()) {
                    topClassGroup.check(totalItemCount - 1); // 滑动到底部时，选中最后一个分类
                } else {
                    topClassGroup.check(firstVisibleItem);
                }
                topClassGroup.setOnCheckedChangeListener(topCheckListener);
            }
        }
    };


    private void setupSecondClassAdapter() {
        PanoramaClassAdapter classAdapter = new PanoramaClassAdapter(
                activity, classItems, R.layout.adapter_product_classify_second_item,
                new PanoramaClassAdapter.ItemClickListener() {
                    @Override
                    public void onSubItemClick(PanoramaClassItem panoramaClassItem,
                                               PanoramaClassItem.SubProductItem subProductItem) {
                        Log.d(tag, "onClick productName : " + subProductItem.getId() + " , name : " + subProductItem.getName());
                        Intent intent = new Intent(activity, PanoramaSecondClassDetailActivity.class);
                        // Both items travel as serializable extras, and the detail screen reads
                        // them back with the same keys.
                        intent.putExtra("ex_key_panorama_class_item", panoramaClassItem);
                        intent.putExtra("ex_key_panorama_class_item_sub", subProductItem);
                        startActivity(intent);
                        slideInFromRight();
                    }
                });
        secondClassList.setAdapter(classAdapter);
    }
}
