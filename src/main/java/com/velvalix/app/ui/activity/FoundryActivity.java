/*
 * Collects an order request (order type, product type, product, quantity, delivery day, remark)
 * and submits it. initData creates the CreateOrder with the logged-in user's id, fills the
 * order-type spinner from a resource array and loads the product catalogue. The catalogue's type
 * names fill the type spinner, and choosing a type rebuilds the product spinner from that type's
 * products. Each spinner and the date picker write their choice straight into the shared
 * createOrder, so the confirm button only checks quantity and delivery day, sets the remaining
 * fields and sends it. On success this form is replaced by the order-created screen, which
 * receives the returned order number.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.ProductAndTypeList;
import com.velvalix.app.model.ProductType;
import com.velvalix.app.model.request.CreateOrder;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.DateUtil;
import com.velvalix.app.util.LoginCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.feezu.liuli.timeselector.TimeSelector;

public class FoundryActivity extends CommActivity {

    private AppCompatSpinner orderTypeSpinner;
    private Spinner productTypeSpinner, productSpinner;
    private EditText quantityEdit;
    private TextView deliveryDayView;
    private TextView remarkView;

    /**
     * The single request object that every listener fills in. It is created in initData, and each
     * field keeps the last choice made in its control.
     */
    private CreateOrder createOrder;

    /**
     * Holds the type names in the same order as productTypes; the type listener maps a selected
     * position back to a type through this adapter.
     */
    private ArrayAdapter<String> typeAdapter;
    /**
     * Products of the currently chosen type. It is assigned before the product spinner gets its
     * adapter, so a product position indexes straight into this list.
     */
    private ArrayList<ProductType.ProductItem> productItems;
    private ArrayList<ProductType> productTypes;

    /**
     * The same pattern formats the picker's range and parses its result, so both sides agree on
     * the text layout.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public int getLayoutId() {
        return R.layout.activity_foundry;
    }

    @Override
    public void initViews() {
        orderTypeSpinner = findViewById(R.id.orderTypeSpinner);

        productTypeSpinner = findViewById(R.id.productTypeSpinner);
        productSpinner = findViewById(R.id.productSpinner);
        quantityEdit = findViewById(R.id.quantityET);
        deliveryDayView = findViewById(R.id.deliveryDayTV);
        remarkView = findViewById(R.id.remarkTV);
    }

    @Override
    public void bindListeners() {

        orderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.d(tag, "orderTypeSpinner position : " + position + " , id : " + id);
                // Maps spinner position to an order type code: position 0 gives 1, position 1
                // gives 2, and any further entry gives 0.
                if (position == 0) {
                    createOrder.setOrderType(1);
                } else if (position == 1) {
                    createOrder.setOrderType(2);
                } else {
                    createOrder.setOrderType(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        productTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String productType = String.valueOf(typeAdapter.getItem(position));

                // Finds the type whose name matches the selected label. With duplicate names the
                // first match wins; with no match nothing changes.
                for (ProductType pt : productTypes) {
                    if (!productType.equals(pt.getProductTypeName())) continue;
                    createOrder.setProductTypeId(pt.getProductTypeId());
                    Log.d(tag, "productTypeSpinner position : " + position + " ,product type id : " + pt.getProductTypeId());
                    productItems = pt.getProductList();

                    ArrayList<String> materialList = new ArrayList<>(productItems.size());
                    for (ProductType.ProductItem productItem : productItems) {
                        materialList.add(productItem.getProductName());
                    }

                    ArrayAdapter<String> productAdapter = new ArrayAdapter<String>(
                            activity, R.layout.custom_foundry_spinner_text, materialList);
                    productAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // A new adapter replaces the product list, and selecting position 0 makes the
                    // product listener store the first product's id.
                    productSpinner.setAdapter(productAdapter);
                    productSpinner.setSelection(0);
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes productItems, which is the same list the product adapter
                // was just built from.
                ProductType.ProductItem productItem = productItems.get(position);
                Log.d(tag, "productSpinner position : " + position + " , product id  : " + productItem.getProductId());
                createOrder.setProductId(productItem.getProductId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        deliveryDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's range runs from now to exactly one year later, both formatted with
                // dateFormat.
                String now = dateFormat.format(new Date());
                Calendar oneYearLater = Calendar.getInstance();
                oneYearLater.add(Calendar.YEAR, 1);
                String later = dateFormat.format(oneYearLater.getTime());
                TimeSelector timeSelector = new TimeSelector(activity, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        try {
                            // The picker returns text in dateFormat's pattern. Parsing turns it
                            // into a Date, stored in the order through AccountUtil.formatDate and
                            // shown through DateUtil.formatChineseDate.
                            Date date = dateFormat.parse(time);
                            createOrder.setDeliveryDay(AccountUtil.formatDate(date));

                            deliveryDayView.setText(DateUtil.formatChineseDate(date));
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                            showErrorMessage(pe.getLocalizedMessage());
                        }
                    }
                }, now, later);
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
            }
        });


        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String quantity = quantityEdit.getText().toString();
                    // Checks run in order, empty quantity first and then a missing delivery day;
                    // the first failure is thrown and shown by the catch.
                    if (TextUtils.isEmpty(quantity)) {
                        throw new RuntimeException("要货数量不能为空");
                    }
                    if (TextUtils.isEmpty(createOrder.getDeliveryDay())) {
                        throw new RuntimeException("要货时间不能为空");
                    }
                    // A non-numeric or out-of-range quantity, such as "12a" or "3000000000", makes
                    // parseInt throw NumberFormatException, and the catch shows that as a message
                    // too.
                    createOrder.setQuantity(Integer.parseInt(quantity));
                    createOrder.setRemark(remarkView.getText().toString());


                    showLoading(R.string.loading_create_order);
                    HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<String>() {
                        @Override
                        public String call() throws ApiException {
                            // Reads the new order number from the "orderNo" field of the server's
                            // JSON response.
                            return ApiService.createOrder(createOrder).get("orderNo").getAsString();
                        }

                        @Override
                        public void onSuccess(String orderNo) {
                            dismissLoading();
                            Log.i(tag, "创建订单成功 orderNo : " + orderNo);

                            Intent intent = new Intent(activity, OrderCreateSuccessActivity.class);
                            intent.putExtra("ex_key_order_no", orderNo);
                            startActivity(intent);
                            // finish closes this form, so pressing Back on the success screen does
                            // not return to it.
                            finish();
                            slideInFromRight();
                        }

                        @Override
                        public void onError(int err_no, String desc) {
                            dismissLoading();
                            // The server's description is inserted into the create_order_error
                            // string.
                            showErrorMessage(getString(R.string.create_order_error, desc));
                        }
                    });
                } catch (Exception e) {
                    showMessage(e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void initData() {
        createOrder = new CreateOrder();
        LoginInfo loginInfo = LoginCache.loadLoginInfo();
        // The user id is set once here; every other field is filled as the user makes choices.
        createOrder.setUserId(loginInfo.getUserInfo().getId());

        ArrayAdapter<CharSequence> orderTypeAdapter = new ArrayAdapter<CharSequence>(
                activity, R.layout.custom_foundry_spinner_text, getResources().getStringArray(R.array.order_type_list));
        orderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderTypeSpinner.setAdapter(orderTypeAdapter);
        // The first entry is preselected, which the order-type listener maps to code 1.
        orderTypeSpinner.setSelection(0);

        loadProductTypes();
    }

    /**
     * Shows a loading dialog while the catalogue is fetched. On failure, a confirm dialog with the
     * server's description calls this method again, so the user can retry until it succeeds.
     */
    private void loadProductTypes() {
        showLoading(R.string.loading);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<ProductAndTypeList>() {
            @Override
            public ProductAndTypeList call() throws ApiException {
                return ApiService.getProductAndTypes();
            }

            @Override
            public void onSuccess(ProductAndTypeList result) {
                Log.i(tag, "getProductTypeList onSuccess : " + result);

                productTypes = result.getDatas();

                ArrayList<String> materialList = new ArrayList<>();
                // Type names are listed in the order returned, keeping adapter positions aligned
                // with productTypes.
                for (ProductType pt : productTypes) {
                    materialList.add(pt.getProductTypeName());
                }
                typeAdapter =
                        new ArrayAdapter<String>(activity, R.layout.custom_foundry_spinner_text, materialList);
                typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                productTypeSpinner.setAdapter(typeAdapter);
                // Selecting the first type fills the product spinner through the type listener.
                productTypeSpinner.setSelection(0);

                dismissLoading();
            }

            @Override
            public void onError(int err_no, String desc) {
                dismissLoading();
                showConfirmDialog(desc, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadProductTypes();
                    }
                });
            }
        });
    }
}
