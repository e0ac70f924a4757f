/*
 * Shows one second-level class. The top and sub class items arrive as serializable intent extras,
 * and their names and the top class logo fill the header. The third-level product list for the sub
 * class is then fetched and shown. On a request error the loading indicator is closed and a
 * confirm dialog offers to repeat the request.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.PanoramaClassItem;
import com.velvalix.app.model.PanoramaThreeItemList;
import com.velvalix.app.ui.adapter.PanoramaThreeAdapter;

/**
 * 全景-分类-详情
 */
public class PanoramaSecondClassDetailActivity extends CommActivity implements View.OnClickListener {

    private TextView topClassName;  // 顶级分类名称
    private TextView secondClassName;  // 二级分类名称
    private ImageView panoramaIcon;  // 顶级分类全景图标
    private TextView panoramaIconTitle;  // 顶级分类全景图标标题

    private ListView threeClassList;
    private PanoramaThreeAdapter threeClassAdapter;
    /**
     * Both items are read in initData from the extras set by the all-classify screen. They must be
     * present, because they are used without any null check.
     */
    private PanoramaClassItem topClassItem;
    private PanoramaClassItem.SubProductItem subClassItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_panorama_second_class_detail;
    }

    @Override
    public void initViews() {
        topClassName = findViewById(R.id.topClassNameTextView);
        secondClassName = findViewById(R.id.secondClassNameTextView);
        panoramaIcon = findViewById(R.id.panoramaIconImageView);
        panoramaIconTitle = findViewById(R.id.panoramaIconTitleTextView);
        threeClassList = findViewById(R.id.threeClassDetailListView);
    }

    @Override
    public void bindListeners() {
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
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void initData() {
        // These keys must match the ones used when this screen is started.
        topClassItem = (PanoramaClassItem) getIntent().getSerializableExtra("ex_key_panorama_class_item");
        subClassItem = (PanoramaClassItem.SubProductItem) getIntent().getSerializableExtra("ex_key_panorama_class_item_sub");

        topClassName.setText(topClassItem.getName());
        secondClassName.setText(subClassItem.getName());

        // The icon comes from the top class logo, while its title uses the sub class name.
        Glide.with(activity).load(topClassItem.getLogo()).into(panoramaIcon);
        panoramaIconTitle.setText(subClassItem.getName() + "全景链路图");
        // Runs after the fields are set, because the request reads subClassItem's id.
        loadThreeClassList();
    }

    private void loadThreeClassList() {
        // 请求网络获取第三级产品
        showLoading(R.string.loading_panorama_get_three_class_list);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {
            @Override
            public Object call() throws ApiException {
                return requestThreeClassList();
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissLoading();
                showConfirmDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying repeats the same request with the same sub class id.
                        loadThreeClassList();
                    }
                });
            }

            public void onThreeClassLoaded(PanoramaThreeItemList panoramaThreeItemList) {
                // A new adapter is built for each successful load, replacing any earlier one.
                dismissLoading();
                threeClassAdapter = new PanoramaThreeAdapter(activity, panoramaThreeItemList.getDatas(),
                        R.layout.adapter_panorama_three_class_item);
                threeClassList.setAdapter(threeClassAdapter);
            }

            @Override
            public void onSuccess(Object result) {
                onThreeClassLoaded((PanoramaThreeItemList) result);
            }

            public PanoramaThreeItemList requestThreeClassList() throws ApiException {
                // Third-level items are requested by the sub class id alone.
                return ApiService.getProductItemClassify(subClassItem.getId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // currently empty implement
    }
}
