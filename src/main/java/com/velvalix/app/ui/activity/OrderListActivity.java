/*
 * Lists the logged-in user's orders page by page, filtered by whichever radio button is checked.
 * Checking a filter sets orderType and reloads from page 1 with a fresh adapter. Scrolling to the
 * bottom while fewer rows are shown than the server's total fetches the next page and appends it.
 * Both loads share pageNo, totalCount and loadingMore: pageNo names the page to fetch next, and
 * loadingMore keeps at most one next-page request running. Tapping a row opens that order's detail
 * screen.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.OrderDetail;
import com.velvalix.app.model.OrderList;
import com.velvalix.app.ui.adapter.OrderDetailAdapter2;
import com.velvalix.app.util.LoginCache;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class OrderListActivity extends HeaderActivity {

    private ListView orderListView;
    private OrderDetailAdapter2 orderAdapter;
    private RadioGroup typeRadioGroup;
    private RadioButton allRadioButton;

    /**
     * Read from the login cache in loadData, before the first request.
     */
    private long userId;
    /**
     * Null means no filter. Otherwise it holds a comma-separated string of codes passed unchanged
     * to the order list request.
     */
    private String orderType;
    /**
     * The page the next request will fetch. Each successful load adds one.
     */
    private int pageNo;
    private int pageSize;
    /**
     * The server-reported total, refreshed by each page and compared with the adapter's row count
     * to decide whether more pages exist.
     */
    private int totalCount;
    /**
     * Set before a next-page request and cleared on every outcome, so the scroll listener starts
     * at most one such request at a time.
     */
    private boolean loadingMore;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OrderDetail orderDetail = (OrderDetail) orderAdapter.getItem(position);
            OrderDetailActivity.launch(activity, orderDetail.getOrderNo());
            slideInFromRight();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_order_list;
    }

    @Override
    public void initViews() {
        orderListView = findViewById(R.id.orderLV);
        typeRadioGroup = findViewById(R.id.typeRadioGroup);
        allRadioButton = findViewById(R.id.allRB);
    }

    @Override
    public void setListeners() {
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i(tag, "onCheckedChanged checkedId : " + checkedId);
                // Every change, including the initial check of the all button, restarts from page
                // 1 with the new filter.
                switch (checkedId) {
                    case R.id.allRB:
                        orderType = null;
                        break;
                    case R.id.finishRB:
                        orderType = "4";
                        break;
                    case R.id.doRB:
                        orderType = "0,3";
                        break;
                    case R.id.otherRB:
                        orderType = "1,2";
                        break;
                    default:
                        orderType = null;
                        break;
                }
                loadFirstPage();
            }
        });

        orderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 3.滚动到底部的时候，如果count小于总数则查询下一页
                if (scrollState == SCROLL_STATE_IDLE && !loadingMore
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // For example, with totalCount 25 and 10 rows per page, pages 2 and 3 are
                    // fetched as the user reaches the bottom. Once 25 rows are shown, no further
                    // request is made.
                    if (orderAdapter.getCount() < totalCount) {
                        loadingMore = true;
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void loadData() {
        // 0.初始使用全部分类
        userId = LoginCache.loadLoginInfo().getUserInfo().getId();
        // Checking this button fires the checked-change listener, which performs the first load.
        allRadioButton.setChecked(true);
    }


    /**
     * 1.先加载第一页数据
     */
    private void loadFirstPage() {
        // Page size is fixed at 10. Resetting pageNo here discards any further paging of the
        // previous filter.
        pageNo = 1;
        pageSize = 10;
        showLoading(R.string.loading);

        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {
            @Override
            public Object call() throws ApiException {
                return requestOrderList();
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissLoading();
                showConfirmDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadFirstPage();
                    }
                });
            }

            public void onOrderListLoaded(OrderList orderList) {
                // After this success pageNo becomes 2, so the next bottom scroll fetches the
                // second page.
                totalCount = orderList.getCount();
                ArrayList<OrderDetail> orderDetails = new ArrayList<>();
                orderDetails.addAll(orderList.getDatas());
                // A new adapter replaces the old one, and loadNextPage compares adapters to spot
                // results that belong to an earlier filter.
                orderAdapter = new OrderDetailAdapter2(activity, orderDetails, R.layout.adapter_order_list_item);
                orderListView.setAdapter(orderAdapter);
                dismissLoading();
                pageNo += 1;
                // Row clicks are enabled only once an adapter with rows exists.
                orderListView.setOnItemClickListener(itemClickListener);
            }

            @Override
            public void onSuccess(Object result) {
                onOrderListLoaded((OrderList) result);
            }

            public OrderList requestOrderList() throws ApiException {
                return ApiService.getOrderList(userId, orderType, pageNo, pageSize);
            }
        });
    }


    /**
     * 2.加载更多数据
     */
    private void loadNextPage() {
        // Row clicks stay off while rows are being appended and are switched back on after an
        // error or a matching result.
        orderListView.setOnItemClickListener(null);
        // The rows and page this request is for; a filter change meanwhile replaces both.
        final OrderDetailAdapter2 adapter = orderAdapter;
        final int page = pageNo;

        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {
            @Override
            public Object call() throws ApiException {
                return requestMoreOrders();
            }

            @Override
            public void onError(int errorCode, String message) {
                showMessage("网络异常，请稍候再试");
                orderListView.setOnItemClickListener(itemClickListener);
                loadingMore = false;
            }

            public void onMoreOrdersLoaded(OrderList orderList) {
                // A result for an old adapter or page is dropped and only releases loadingMore, so
                // rows from a previous filter are never appended.
                if (adapter != orderAdapter || page != pageNo) {
                    loadingMore = false;
                    return;
                }
                totalCount = orderList.getCount();
                orderAdapter.addItems(orderList.getDatas());
                orderListView.setOnItemClickListener(itemClickListener);
                loadingMore = false;
                // Incremented after appending: for example, page 2's rows arrive and pageNo moves
                // to 3.
                pageNo += 1;
            }

            @Override
            public void onSuccess(Object result) {
                onMoreOrdersLoaded((OrderList) result);
            }

            public OrderList requestMoreOrders() throws ApiException {
                return ApiService.getOrderList(userId, orderType, pageNo, pageSize);
            }
        });
    }
}
