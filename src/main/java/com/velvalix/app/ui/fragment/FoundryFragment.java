/*
 * Shows two short order lists, the user's own orders and the platform orders, and refreshes both
 * on every resume. onResume first reads the cached login into userInfo. loadMyOrders then fetches
 * the user's orders only when someone is logged in and reveals their frame after success, while
 * loadPlatformOrders fetches whether or not anyone is logged in. A failed load shows a dialog
 * whose button runs the same load again. Tapping one of the user's orders opens its detail by
 * order number, and creating an order needs a login.
 */
package com.velvalix.app.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.ConcealOrderDetail;
import com.velvalix.app.model.ConcealOrderList;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.OrderDetail;
import com.velvalix.app.model.OrderList;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.ui.activity.FoundryActivity;
import com.velvalix.app.ui.activity.OrderDetailActivity;
import com.velvalix.app.ui.adapter.StripedConcealOrderAdapter;
import com.velvalix.app.ui.adapter.StripedOrderDetailAdapter;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.LoginCache;

import java.util.ArrayList;

public class FoundryFragment extends BaseFragment {

    private View myOrderFrame;
    private ListView myOrderListView;
    private ListView platformOrderListView;
    /**
     * Set from LoginCache in each onResume; null means nobody is logged in, which skips loading
     * the user's orders and leaves their frame hidden.
     */
    private UserInfo userInfo;
    /**
     * Null until the first successful load of the user's orders, and the item click listener does
     * nothing while it is null.
     */
    private StripedOrderDetailAdapter myOrderAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_foundry;
    }

    @Override
    protected void initView(View view) {
        myOrderFrame = findViewById(R.id.myOrderFrame);
        myOrderListView = findViewById(R.id.myOrderListView);
        platformOrderListView = findViewById(R.id.platformOrderListView);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.createOrderBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest only gets the login tip here; no login screen is opened.
                if (!AccountUtil.isLoggedIn()) {
                    showMessageResource(R.string.tip_need_login);
                } else {
                    startActivity(new Intent(getContext(), FoundryActivity.class));
                }
            }
        });
        myOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (myOrderAdapter != null) {
                    OrderDetail order = myOrderAdapter.getItem(position);
                    OrderDetailActivity.launch(getActivity(), order.getOrderNo());
                    animateTransition();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // userInfo follows the cached login on every resume, so after a logout "my orders" stays
        // hidden.
        LoginInfo loginInfo = LoginCache.loadLoginInfo();
        userInfo = loginInfo != null ? loginInfo.getUserInfo() : null;
        loadMyOrders();
        loadPlatformOrders();
    }

    private void loadMyOrders() {
        // The frame is hidden first and reappears only in onSuccess. So while nobody is logged in,
        // or while a load is running or has failed, no list from an earlier load is shown.
        myOrderFrame.setVisibility(View.GONE);
        if (userInfo != null) {
            HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<OrderList>() {

                @Override
                public void onSuccess(OrderList orderList) {
                    // The rows are copied into a new list, and a new adapter replaces the old one
                    // on each load, so repeated resumes do not append duplicates.
                    ArrayList<OrderDetail> orderDetails = new ArrayList<OrderDetail>();
                    orderDetails.addAll(orderList.getDatas());
                    myOrderAdapter = new StripedOrderDetailAdapter(getContext(),
                            orderDetails, R.layout.adapter_foundry_order_trace_item);
                    myOrderListView.setAdapter(myOrderAdapter);
                    myOrderFrame.setVisibility(View.VISIBLE);
                }

                @Override
                public OrderList call() throws ApiException {
                    return requestMyOrders();
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // Retry calls loadMyOrders again, which checks userInfo again and hides the
                    // frame until the new result arrives.
                    showDialog(msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadMyOrders();
                        }
                    });
                }
            });
        }
    }

    private void loadPlatformOrders() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<ConcealOrderList>() {

            @Override
            public void onSuccess(ConcealOrderList concealOrderList) {
                ArrayList<ConcealOrderDetail> orderDetails = new ArrayList<ConcealOrderDetail>();
                orderDetails.addAll(concealOrderList.getDatas());
                // A new adapter is set on every load, built from a copy of the response rows.
                platformOrderListView.setAdapter(new StripedConcealOrderAdapter(getContext(), orderDetails,
                        R.layout.adapter_foundry_order_trace_item));
            }

            @Override
            public ConcealOrderList call() throws ApiException {
                return requestConcealOrders();
            }

            @Override
            public void onError(int errorCode, String msg) {
                showDialog(msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadPlatformOrders();
                    }
                });
            }
        });
    }

    /**
     * Reads userInfo.getId(), so it depends on loadMyOrders checking userInfo for null before
     * making the request.
     */
    private OrderList requestMyOrders() throws ApiException {
        return ApiService.getOrderList(userInfo.getId(), null,
                1, 3);
    }

    private ConcealOrderList requestConcealOrders() throws ApiException {
        // Takes no user id, which is why the platform list loads even when nobody is logged in.
        return ApiService.getConcealOrderList(0,
                1, 3);
    }

}
