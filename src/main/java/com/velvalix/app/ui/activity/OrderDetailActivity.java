/*
 * Shows one order fetched by its order number. The number arrives as an intent extra.
 * loadOrderDetail then fetches the order, both parties' user info and the order track list in one
 * request, and the callback fills every view and the track list. The object built in call() is
 * cast back to OrderInfo in onSuccess, so the two must stay in step. On a request error the
 * loading indicator is closed and a confirm dialog offers to run the whole fetch again.
 */
package com.velvalix.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.OrderDetail;
import com.velvalix.app.model.OrderInfo;
import com.velvalix.app.model.OrderTrack;
import com.velvalix.app.model.OrderTrackList;
import com.velvalix.app.model.ProductType;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.ui.adapter.OrderTrackAdapter;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.PriceFormatter;

import java.util.ArrayList;

/**
 * 我的订单 - 订单详情
 */
public class OrderDetailActivity extends HeaderActivity {

    /**
     * The gong party's views. Avatar, score and deposit come from the user fetched with the
     * order's entity id, while the name comes from the order's own entity name.
     */
    private ImageView gongAvatar;
    private TextView gongName;
    private TextView gongCreditScore;
    private TextView gongDeposit;
    /**
     * The gou party's views, filled from the user fetched with the order's user id and from the
     * order's user name.
     */
    private ImageView gouAvatar;
    private TextView gouName;
    private TextView gouCreditScore;
    private TextView gouDeposit;

    private TextView orderTitle;
    private TextView priceTitle;
    private TextView deliveryDay;
    private TextView price;
    private TextView consigneeName;
    private TextView consigneeTel;
    private TextView consigneeAddress;
    private TextView createTime;
    private TextView orderStatus;
    private TextView remark;
    private ListView orderInfoList;
    /**
     * Read once from the intent in loadData and reused by every retry.
     */
    private String orderNo;
    /**
     * Holds the last successfully loaded order and is replaced on each successful load.
     */
    private OrderInfo orderInfo;

    /**
     * Starts this screen. The extra key must match the one loadData reads, or orderNo ends up
     * null.
     */
    public static void launch(Context context, String orderNo) {
        context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("ex_key_order_no", orderNo));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_order_detail;
    }

    @Override
    public void initViews() {
        gongAvatar = findViewById(R.id.gongIcon);
        gongName = findViewById(R.id.gongName);
        gongCreditScore = findViewById(R.id.gongPointsTV);
        gongDeposit = findViewById(R.id.gongDepositTV);
        gouAvatar = findViewById(R.id.gouIcon);
        gouName = findViewById(R.id.gouName);
        gouCreditScore = findViewById(R.id.gouPointsTV);
        gouDeposit = findViewById(R.id.gouDepositTV);

        orderTitle = findViewById(R.id.orderTitleTV);
        priceTitle = findViewById(R.id.priceTitleTV);
        deliveryDay = findViewById(R.id.deliveryDayTV);
        price = findViewById(R.id.priceTV);
        consigneeName = findViewById(R.id.consigneeNameTV);
        consigneeTel = findViewById(R.id.consigneeTelTV);
        consigneeAddress = findViewById(R.id.consigneeAddressTV);
        createTime = findViewById(R.id.createTimeTV);
        orderStatus = findViewById(R.id.orderStatusTV);
        remark = findViewById(R.id.remarkTV);
        orderInfoList = findViewById(R.id.orderInfoLV);
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void loadData() {
        // Must be set before loadOrderDetail runs, because the request reads this field.
        orderNo = getIntent().getStringExtra("ex_key_order_no");
        loadOrderDetail();
    }

    /**
     * Confirming the dialog reloads everything from scratch, so repeated failures can open one
     * dialog after another.
     */
    private void showRetryDialog(String message) {
        showConfirmDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadOrderDetail();
            }
        });
    }

    private void loadOrderDetail() {
        showLoading(R.string.loading_order_detail);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {
            @Override
            public Object call() throws ApiException {
                return requestOrderDetail();
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissLoading();
                Log.i(tag, "getOrderDetail onError : " + message);
                showRetryDialog(message);
            }

            // Receives the combined OrderInfo and sets every view and the list adapter, so a retry
            // that succeeds leaves no values from an earlier attempt.
            public void handleOrderDetail(OrderInfo orderInfo) {
                OrderDetailActivity.this.orderInfo = orderInfo;
                OrderDetail orderDetail = orderInfo.getOrderDetail();
                UserInfo gongEnterprise = orderInfo.getGongSupplier();
                AccountUtil.loadImage(gongAvatar, gongEnterprise.getAvatar());
                gongCreditScore.setText(getString(R.string.supplier_credit_score, gongEnterprise.getCreditScore()));
                gongDeposit.setText(getString(R.string.supplier_deposit_amount, gongEnterprise.getDeposit()));
                gongName.setText(orderDetail.getEntName());

                UserInfo gouEnterprise = orderInfo.getGouSupplier();
                AccountUtil.loadImage(gouAvatar, gouEnterprise.getAvatar());
                gouCreditScore.setText(getString(R.string.supplier_credit_score, gouEnterprise.getCreditScore()));
                gouDeposit.setText(getString(R.string.supplier_deposit_amount, gouEnterprise.getDeposit()));
                gouName.setText(orderDetail.getUserName());

                // 标题：[订单类型] [品种名称] [商品名称]
                StringBuilder titleBuilder = new StringBuilder();
                // The lookup may return null. In that case the title holds only the order type
                // text and a trailing space.
                ProductType.ProductItem productItem = AccountUtil.findProductItemById(orderDetail.getProductId());
                titleBuilder.append(AccountUtil.getSourceTypeText(orderDetail.getOrderType())).append(" ");
                if (productItem != null) {
                    titleBuilder.append(productItem.getProductTypeName()).append(" ");
                    titleBuilder.append(productItem.getProductName()).append("  ");
                }
                orderTitle.setText(titleBuilder);
                // Unit price and quantity are combined into one formatted title string.
                String formatAmount = PriceFormatter.formatFenToYuan(orderDetail.getPrice());
                priceTitle.setText(getString(R.string.order_detail_price_title,
                        formatAmount, orderDetail.getQuantity()));
                deliveryDay.setText(AccountUtil.formatDateString(orderDetail.getDeliveryDay()));

                Log.i(tag, "getOrderDetail onSuccess : " + orderDetail);

                // An amount of exactly 0 shows a fixed placeholder text instead of a total. Any
                // other amount goes through the same formatter as the unit price.
                if (orderDetail.getAmount() == 0) {
                    price.setText("待定");
                } else {
                    price.setText(getString(R.string.order_detail_amount, PriceFormatter.formatFenToYuan(orderDetail.getAmount())));
                }
                // The consignee name reuses the order's user name, the same value shown as
                // gouName.
                consigneeName.setText(orderDetail.getUserName());
                consigneeTel.setText(orderDetail.getUserContact());
                // The address is always set to an empty string here.
                consigneeAddress.setText("");
                createTime.setText(orderDetail.getCreateTime());
                orderStatus.setText(AccountUtil.getOrderStatusText(orderDetail.getStatus()));
                remark.setText(orderDetail.getRemark());

                OrderTrackList orderTrackList = orderInfo.getOrderTrackList();
                // The track data is copied into a new list that is handed to the adapter.
                ArrayList<OrderTrack> orderTracks = new ArrayList<>();
                orderTracks.addAll(orderTrackList.getDatas());
                OrderTrackAdapter adapter = new OrderTrackAdapter(activity, orderTracks);
                orderInfoList.setAdapter(adapter);
                // Loading is dismissed only after all views are filled.
                dismissLoading();
            }

            @Override
            public void onSuccess(Object result) {
                handleOrderDetail((OrderInfo) result);
            }

            // The detail is fetched first because the two user lookups need its entity id and user
            // id. The four calls run in sequence, and any ApiException thrown along the way leaves
            // call() before an OrderInfo is built, so no partial data reaches the views.
            public OrderInfo requestOrderDetail() throws ApiException {
                OrderDetail orderDetail = ApiService.getOrderDetail(orderNo);
                UserInfo gongEnterprise = ApiService.getUserInfo(orderDetail.getEntId());
                UserInfo gouEnterprise = ApiService.getUserInfo(orderDetail.getUserId());
                // The track list is requested with the fixed arguments 1 and 100.
                OrderTrackList orderTrackList = ApiService.getOrderTrackList(orderNo, 1, 100);
                Log.i(tag, "orderTrackList : " + orderTrackList);
                return new OrderInfo(orderDetail, orderTrackList, gongEnterprise, gouEnterprise);
            }
        });
    }
}
