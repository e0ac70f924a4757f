/*
 * Shows a supplier's profile built from a CompanyDetail passed in the launching Intent, then
 * fetches that supplier's recent orders and prices into two lists. loadData fills the header, the
 * verification section and the order totals from the extra and stores it in companyDetail. The two
 * loaders, the call button and the more-prices button all read that field later. loadOrders and
 * loadPrices each replace their list's adapter on success and, on failure, show a dialog whose
 * button reruns the same load.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.listener.DialogCallback;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.CompanyDetail;
import com.velvalix.app.model.OrderDetail;
import com.velvalix.app.model.OrderGroup;
import com.velvalix.app.model.OrderList;
import com.velvalix.app.model.PriceInfo;
import com.velvalix.app.model.PriceList;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.ui.adapter.OrderDetailAdapter;
import com.velvalix.app.ui.adapter.PriceInfoAdapter;
import com.velvalix.app.ui.widget.CircleCropTransformation;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.IntentUtil;
import com.velvalix.app.util.PriceFormatter;

import java.util.ArrayList;

public class CompanyDetailActivity extends HeaderActivity {

    private ImageView headerImage;
    private TextView supplierNameText;
    private TextView contactNameText;
    private TextView phoneText;
    private TextView creditScoreText;
    private TextView depositText;
    private TextView descText;

    private View verifyInfoFrame;
    private View noVerifyInfoFrame;
    private TextView createTimeText;
    private TextView assetsText;
    private TextView businessScopeText;
    private TextView regAddressText;
    private TextView verifyStatus01Text;
    private TextView verifyStatus02Text;
    private TextView verifyStatus03Text;

    private TextView orderSumText;
    private TextView priceText;
    private TextView totalQuantityText;
    private TextView releaseProductNumText;

    private ListView priceListView;
    private ListView myOrderListView;

    private PriceInfoAdapter priceAdapter;
    private OrderDetailAdapter orderAdapter;

    /**
     * Set once in loadData from the Intent extra; every other method reads the supplier id or
     * profile from it.
     */
    private CompanyDetail companyDetail;

    /**
     * Requests page 1 with a page size of 5 for the supplier's id, passing null as the second
     * argument, so the list holds only that first page as the server returns it.
     */
    private void loadOrders() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<OrderList>() {
            @Override
            public OrderList call() throws ApiException {
                return fetchOrderList();
            }

            public OrderList fetchOrderList() throws ApiException {
                return ApiService.getOrderList(companyDetail.getSupplierBean().getId(), null, 1, 5);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                // The dialog's button calls loadOrders again, giving a retry that repeats as often
                // as the user confirms; each retry builds a new callback.
                showConfirmDialog(errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadOrders();
                    }
                });
            }

            @Override
            public void onSuccess(OrderList myOrderList) {
                Log.i(tag, "getOrderList onSuccess : " + myOrderList);
                ArrayList<OrderDetail> myOrders = new ArrayList<>();

                // 显示5数据
                myOrders.addAll(myOrderList.getDatas());

                // A new adapter is created on each success, so a retried load replaces the list
                // contents rather than appending to them.
                orderAdapter = new OrderDetailAdapter(activity, myOrders);
                myOrderListView.setAdapter(orderAdapter);
            }
        });
    }

    private void loadPrices() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<PriceList>() {
            @Override
            public PriceList call() throws ApiException {
                return fetchPriceList();
            }

            public PriceList fetchPriceList() throws ApiException {
                // Asks for page 1 with a page size of 2 as a short preview; the paged list is
                // reached through morePriceBtn.
                return ApiService.getPriceList(companyDetail.getSupplierBean().getId(), 1, 2);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                showConfirmDialog(errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadPrices();
                    }
                });
            }

            @Override
            public void onSuccess(PriceList priceList) {
                ArrayList<PriceInfo> priceInfos = new ArrayList<>();
                priceInfos.addAll(priceList.getDatas());
                priceAdapter = new PriceInfoAdapter(activity, priceInfos);
                priceListView.setAdapter(priceAdapter);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_detail;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_company_detail;
    }

    @Override
    public void initViews() {
        headerImage = findViewById(R.id.headerIV);
        supplierNameText = findViewById(R.id.supplierNameTV);
        contactNameText = findViewById(R.id.contactNameTV);
        phoneText = findViewById(R.id.phoneTV);
        creditScoreText = findViewById(R.id.creditScoreTV);
        depositText = findViewById(R.id.depositTV);
        descText = findViewById(R.id.descTV);

        verifyInfoFrame = findViewById(R.id.verifyInfoFrame);
        noVerifyInfoFrame = findViewById(R.id.noVerifyInfoFrame);

        createTimeText = findViewById(R.id.createTimeTV);
        assetsText = findViewById(R.id.assetsTV);
        businessScopeText = findViewById(R.id.businessScopeTV);
        regAddressText = findViewById(R.id.regAddressTV);
        verifyStatus01Text = findViewById(R.id.verifyStatus01TV);
        verifyStatus02Text = findViewById(R.id.verifyStatus02TV);
        verifyStatus03Text = findViewById(R.id.verifyStatus03TV);

        orderSumText = findViewById(R.id.orderSumTV);
        priceText = findViewById(R.id.priceTV);
        totalQuantityText = findViewById(R.id.totalQuantityTV);
        releaseProductNumText = findViewById(R.id.releaseProductNumTV);

        priceListView = findViewById(R.id.priceListView);
        myOrderListView = findViewById(R.id.myOrderListView);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.callPhoneIV).setOnClickListener(new View.OnClickListener() {
            // Builds the prompt from the tip_ready_call_phone string with the number inserted, and
            // passes that same number to IntentUtil.callPhone from the dialog callback.
            private void confirmCall(final String phoneNo) {
                showSelectDialogWithTitle(R.string.tip, getString(R.string.tip_ready_call_phone, phoneNo),
                        R.string.confirm, R.string.cancel, new DialogCallback() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                IntentUtil.callPhone(activity, phoneNo);
                            }

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // ignore
                            }
                        });
            }

            @Override
            public void onClick(View view) {
                // Without a loaded supplier there is no number to call, so the click is ignored.
                if (companyDetail == null || companyDetail.getSupplierBean() == null) {
                    return;
                }

                UserInfo supplierBean = companyDetail.getSupplierBean();
                // getPhone takes priority; getTel is used only when it is empty, and when both are
                // empty nothing happens.
                if (!TextUtils.isEmpty(supplierBean.getPhone())) {
                    confirmCall(supplierBean.getPhone());
                } else if (!TextUtils.isEmpty(supplierBean.getTel())) {
                    confirmCall(supplierBean.getTel());
                }
            }
        });

        findViewById(R.id.morePriceBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long userId = companyDetail.getSupplierBean().getId();
                Intent intent = new Intent(activity, CompanyPriceListActivity.class);
                // ex_key_user_id is the key CompanyPriceListActivity reads in loadData, so the
                // price list loads for this supplier's id.
                intent.putExtra("ex_key_user_id", userId);

                startActivity(intent);
                slideInFromRight();
            }
        });
    }

    @Override
    public void loadData() {
        // The extra must be present and hold a supplier, since the following lines dereference it
        // without checks.
        companyDetail = (CompanyDetail) getIntent().getSerializableExtra("ex_key_supplier_detail");

        UserInfo supplierBean = companyDetail.getSupplierBean();
        // An empty avatar URL falls back to the bundled default icon instead of asking Glide to
        // load nothing; a non-empty one is passed through CircleCropTransformation.
        if (!TextUtils.isEmpty(supplierBean.getAvatar())) {
            Glide.with(activity).load(supplierBean.getAvatar()).transform(new
                    CircleCropTransformation(activity)).into(headerImage);
        } else {
            headerImage.setImageResource(R.mipmap.icon_account_header_default);
        }
        supplierNameText.setText(supplierBean.getName());
        contactNameText.setText(getString(R.string.supplier_contact_name, supplierBean.getContacts()));
        phoneText.setText(getString(R.string.supplier_phone_no, supplierBean.getPhone()));
        creditScoreText.setText(String.valueOf(supplierBean.getCreditScore()));
        depositText.setText(getString(R.string.supplier_deposit_amount, supplierBean.getDeposit()));
        descText.setText(supplierBean.getDescription());

        // Exactly one of the two frames is visible: the detail frame when verification info
        // exists, otherwise the placeholder frame. The registration texts are set only in the
        // visible case.
        if (companyDetail.getVerifyInfo() == null) {
            verifyInfoFrame.setVisibility(View.GONE);
            noVerifyInfoFrame.setVisibility(View.VISIBLE);
        } else {
            verifyInfoFrame.setVisibility(View.VISIBLE);
            noVerifyInfoFrame.setVisibility(View.GONE);
            createTimeText.setText(companyDetail.getVerifyInfo().getRegDay());
            assetsText.setText(companyDetail.getVerifyInfo().getRegCapital());
            businessScopeText.setText(companyDetail.getVerifyInfo().getBusinessScope());
            regAddressText.setText(companyDetail.getVerifyInfo().getRegAddress());
        }

        // The label is built from the supplier's own verify status, not the logged-in user's, and
        // the three status views share it even when the placeholder frame is shown.
        String verifyLabel = "[" + AccountUtil.getAuthStatusText(supplierBean.getVerifyStatus()) + "]";
        verifyStatus01Text.setText(verifyLabel);
        verifyStatus02Text.setText(verifyLabel);
        verifyStatus03Text.setText(verifyLabel);

        // The order group is dereferenced without a check; its amount goes through
        // PriceFormatter.formatFenToYuan while the three counts are shown as plain numbers.
        OrderGroup orderGroup = companyDetail.getOrderGroup();

        orderSumText.setText(String.valueOf(orderGroup.getOrderSum()));
        priceText.setText(PriceFormatter.formatFenToYuan(orderGroup.getAmount()));
        totalQuantityText.setText(String.valueOf(orderGroup.getTotalQuantity()));
        releaseProductNumText.setText(String.valueOf(orderGroup.getReleaseProductNum()));

        // Both loaders read companyDetail, so they start only after it has been assigned above;
        // each sends its own request.
        loadOrders();
        loadPrices();
    }
}
