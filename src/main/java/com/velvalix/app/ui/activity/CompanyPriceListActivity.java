/*
 * Shows a supplier's price list page by page, loading more as the user scrolls to the bottom.
 * loadData reads the supplier id from the Intent, and loadFirstPage fetches page 1 into a fresh
 * adapter. The EndlessScrollListener set in initViews then calls loadNextPage while fewer items
 * are shown than the server's total count. The page, totalCount and loading fields are shared
 * between the scroll listener and the callbacks and track how far loading has got.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.widget.ListView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.listener.EndlessScrollListener;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.PriceInfo;
import com.velvalix.app.model.PriceList;
import com.velvalix.app.ui.adapter.PriceInfoAdapter;

import java.util.ArrayList;

public class CompanyPriceListActivity extends HeaderActivity {

    private ListView priceListView;
    private PriceInfoAdapter priceAdapter;
    /**
     * Prevents overlapping next-page requests; it is set true by the scroll listener and cleared
     * in both outcomes of loadNextPage.
     */
    private boolean loading;

    private long userId;

    private int totalCount;
    /**
     * Number of the last page loaded successfully; it advances only when a next page succeeds.
     */
    private int page;
    private int pageSize;

    /**
     * Resetting page to 1 and pageSize to 10 also fixes the page size that loadNextPage uses
     * later. A failure offers a retry dialog that calls this method again.
     */
    private void loadFirstPage() {
        page = 1;
        pageSize = 10;

        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<PriceList>() {
            @Override
            public PriceList call() throws ApiException {
                return fetchPriceList();
            }

            public PriceList fetchPriceList() throws ApiException {
                return ApiService.getPriceList(userId, page, pageSize);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                showConfirmDialog(errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadFirstPage();
                    }
                });
            }

            @Override
            public void onSuccess(PriceList priceList) {
                totalCount = priceList.getCount();

                ArrayList<PriceInfo> priceInfos = new ArrayList<>();
                priceInfos.addAll(priceList.getDatas());
                priceAdapter = new PriceInfoAdapter(activity, priceInfos);
                priceListView.setAdapter(priceAdapter);
            }
        });
    }

    private void loadNextPage() {
        priceListView.setOnItemClickListener(null);

        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<PriceList>() {
            @Override
            public PriceList call() throws ApiException {
                return fetchPriceList();
            }

            public PriceList fetchPriceList() throws ApiException {
                // 请求已加载页的下一页
                return ApiService.getPriceList(userId, page + 1, pageSize);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                // The page counter is left unchanged, so the next time the bottom is reached the
                // same page is requested again.
                showMessage("网络异常，请稍候再试");
                loading = false;
            }

            @Override
            public void onSuccess(PriceList priceList) {
                totalCount = priceList.getCount();
                // Example: with a count of 25 and 10 items per page, the first page shows 10
                // items. Reaching the bottom loads page 2 (20 items), then page 3 (25 items),
                // after which 25 < 25 fails and no more requests are made.
                page++;

                priceAdapter.addItems(priceList.getDatas());
                loading = false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_price_list;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_company_price_list;
    }


    @Override
    public void initViews() {
        priceListView = findViewById(R.id.priceListView);
        priceListView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onBottomReached() {
                // 监听列表是否滚动到底部
                if (!loading && priceAdapter.getCount() < totalCount) {
                    loading = true;
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void loadData() {
        // Without the extra the id defaults to 0, and that value is still sent with the request.
        userId = getIntent().getLongExtra("ex_key_user_id", 0);
        loadFirstPage();
    }
}
