/*
 * Loads the user's prices page by page, adding the next page when the list is scrolled to the
 * bottom, and lets each row be deleted or opened for editing. loadFirstPage sets page to 1 and
 * pageSize to 4 and builds a new adapter; loadNextPage appends to that same adapter. The fields
 * page, loading and totalCount link these callbacks. page names the page being fetched, loading
 * blocks a second bottom request while one is running, and totalCount is the server's total used
 * to decide whether more pages remain. Returning from an edit reloads the list from page one.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.listener.EndlessScrollListener;
import com.velvalix.app.listener.OnConfirmListener;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.util.LoginCache;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.PriceInfo;
import com.velvalix.app.model.PriceList;
import com.velvalix.app.ui.adapter.PriceListAdapter;

import java.util.ArrayList;

/**
 * Paged list of the current user's prices, with delete and edit actions.
 */

public class PriceMyActivity extends HeaderActivity {
    private TextView noDataText;
    private ListView priceList;

    /**
     * Page being requested. loadNextPage works it out from the rows shown, so a failed request
     * retries the same page number.
     */
    private int page;
    private int pageSize;
    /**
     * Set when onBottomReached starts a page and cleared when that request succeeds or fails.
     */
    private boolean loading;
    private PriceListAdapter priceAdapter;
    /**
     * The total from the latest reply, lowered locally by one for each delete.
     */
    private int totalCount;
    private long userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_price_my;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_price_my;
    }

    @Override
    public void initViews() {
        noDataText = findViewById(R.id.noDataTV);
        priceList = findViewById(R.id.priceLV);

    }

    @Override
    public void setListeners() {
        priceList.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onBottomReached() {
                // Example with totalCount 10 and pageSize 4: after the first page the adapter
                // holds 4 items, so reaching the bottom loads page 2 (8 items), then page 3 (10
                // items). Then 10 < 10 is false and no further request is made.
                if (!loading && priceAdapter.getCount() < totalCount) {
                    loading = true;
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void loadData() {
        userId = LoginCache.loadLoginInfo().getUserInfo().getId();
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        pageSize = 4;
        // Only the first page shows the blocking loading indicator; later pages load without it.
        showLoading(R.string.loading);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<PriceList>() {
            @Override
            public PriceList call() throws ApiException {
                return ApiService.getPriceList(userId, page, pageSize);
            }

            @Override
            public void onSuccess(PriceList result) {
                Log.i(tag, "getMyPriceList onSuccess : " + result);
                // A count of zero shows the no-data text in place of the list, and the adapter,
                // totalCount and page keep their earlier values.
                if (result.getCount() == 0) {
                    noDataText.setVisibility(View.VISIBLE);
                    priceList.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.GONE);
                    priceList.setVisibility(View.VISIBLE);

                    totalCount = result.getCount();
                    ArrayList<PriceInfo> data = new ArrayList<PriceInfo>();
                    data.addAll(result.getDatas());
                    // A new adapter drops rows from any earlier load. This is what lets a retry or
                    // a return from editing rebuild the list instead of appending to it.
                    priceAdapter = new PriceListAdapter(activity, data, itemListener);
                    priceList.setAdapter(priceAdapter);

                }
                dismissLoading();
            }

            @Override
            public void onError(int code, String message) {
                dismissLoading();
                showConfirmDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadFirstPage();
                    }
                });
            }
        });
    }

    private void loadNextPage() {
        // Each delete shifts the server's pages by one, so the page holding the next unshown row
        // is asked for and its rows already shown are skipped.
        page = priceAdapter.getCount() / pageSize + 1;
        final int shown = priceAdapter.getCount() % pageSize;
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<PriceList>() {
            @Override
            public PriceList call() throws ApiException {
                return ApiService.getPriceList(userId, page, pageSize);
            }

            @Override
            public void onSuccess(PriceList result) {
                // totalCount is refreshed from every reply, so the bottom check follows the
                // server's latest total.
                totalCount = result.getCount();
                priceAdapter.addItems(result.getDatas().subList(Math.min(shown, result.getDatas().size()), result.getDatas().size()));
                loading = false;
            }

            @Override
            public void onError(int code, String message) {
                // Shows a fixed message instead of the server's. Clearing loading lets the next
                // bottom scroll retry the same page.
                showMessage("网络异常，请稍候再试");
                loading = false;
            }
        });
    }

    private PriceListAdapter.PriceActionListener itemListener = new PriceListAdapter.PriceActionListener() {
        @Override
        public void onDelete(final PriceInfo priceInfo) {
            showSelectDialog(R.string.tip, R.string.price_list_confirm_delete_price, R.string.confirm, R.string.cancel,
                    new OnConfirmListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            showLoading(R.string.price_list_delete_loading);
                            HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {
                                @Override
                                public void call() throws ApiException {
                                    ApiService.deleteCurrPrice(priceInfo.getId());
                                }

                                @Override
                                public void onSuccess() {
                                    // The row is removed locally and totalCount lowered by one.
                                    // The list is not reloaded from the server.
                                    priceAdapter.removeItem(priceInfo);
                                    totalCount--;
                                    showTip(R.string.price_list_delete_success);
                                    dismissLoading();
                                }

                                @Override
                                public void onError(int code, String message) {
                                    dismissLoading();
                                    showMessage(message);
                                }
                            });
                        }
                    });
        }

        @Override
        public void onModify(final PriceInfo priceInfo) {
            showLoading(R.string.loading_price_detail);
            HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<PriceInfo>() {
                @Override
                public PriceInfo call() throws ApiException {
                    // Fetches the full record by id, so the edit screen gets the server's detail
                    // rather than the row object.
                    return ApiService.getPriceInfo(priceInfo.getId());
                }

                @Override
                public void onSuccess(PriceInfo result) {
                    dismissLoading();
                    Log.i(tag, "getPriceDetail onSuccess: " + result);
                    Intent intent = new Intent(activity, PriceMyWantV2Activity.class);
                    // These two extras pass an edit flag and the fetched record to
                    // PriceMyWantV2Activity. Request code 1 ties its return to onActivityResult.
                    intent.putExtra("ex_key_is_modify_price", true);
                    intent.putExtra("ex_key_price_detail", result);
                    startActivityForResult(intent, 1);
                }

                @Override
                public void onError(int code, String message) {
                    dismissLoading();
                    showMessage(message);
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 reloads from page one whatever the result code is, so the list refreshes
        // even when the edit screen closes without a change.
        switch (requestCode) {
            case 1:
                loadFirstPage();
                break;
        }

    }
}
