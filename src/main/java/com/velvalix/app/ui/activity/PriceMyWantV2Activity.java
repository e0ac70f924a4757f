/*
 * Collects a supplier's price quote through four linked dropdowns and four text fields, then
 * submits it as an AddCurrPrice through ApiService.addCurrPrice. loadData fills the product-type
 * spinner from App.productTypes and starts the area request. It then creates the AddCurrPrice,
 * either from the passed PriceInfo when the intent marks a modify, or fresh from the logged-in
 * user. Choosing a product type rebuilds the product spinner, and choosing a product requests its
 * material list and rebuilds the material spinner. The material and area listeners write their ids
 * into the shared addCurrPrice, and while isModifyInit is set each rebuilt spinner selects the
 * entry matching the original quote instead of the first. The confirm button validates the text
 * fields, copies them into addCurrPrice, sends it and closes the screen on success.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.Area;
import com.velvalix.app.model.AreaList;
import com.velvalix.app.model.MaterialList;
import com.velvalix.app.model.PlasticMaterial;
import com.velvalix.app.model.PriceInfo;
import com.velvalix.app.model.ProductType;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.model.request.AddCurrPrice;
import com.velvalix.app.ui.App;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.LoginCache;
import com.velvalix.app.util.PriceFormatter;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 我要报价
 */
public class PriceMyWantV2Activity extends HeaderActivity {

    private Spinner productTypeSpinner;
    private Spinner productSpinner;
    private Spinner plasticMaterialSpinner;
    private Spinner areaSpinner;

    private EditText quantityEdit;
    private EditText priceEdit;
    private EditText balingEdit;
    private EditText invoiceEdit;

    private ArrayAdapter productTypeAdapter;
    /**
     * Spinner positions index straight into productItems, plasticMaterials and areas; each list is
     * replaced together with its spinner's adapter, so a position always refers to the list shown.
     */
    private ArrayList<ProductType.ProductItem> productItems;
    private ArrayList<PlasticMaterial> plasticMaterials;
    private ArrayList<Area> areas;

    // 是否是修改报价
    private boolean isModify;
    // 修改报价初始化中，下拉菜单按原报价选中
    private boolean isModifyInit;
    // 修改报价对象
    private PriceInfo priceInfo;

    /**
     * The quote being built: loadData creates it, and the material, area and confirm handlers fill
     * this same object in place, so the request sends whatever those listeners last wrote.
     */
    private AddCurrPrice addCurrPrice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_price_my_want_v2;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_price_my_want;
    }

    @Override
    public void initViews() {

        productTypeSpinner = findViewById(R.id.productTypeSpinner);
        productSpinner = findViewById(R.id.productSpinner);
        plasticMaterialSpinner = findViewById(R.id.plasticMaterialSpinner);

        quantityEdit = findViewById(R.id.quantityET);
        priceEdit = findViewById(R.id.priceET);
        balingEdit = findViewById(R.id.balingET);
        invoiceEdit = findViewById(R.id.invoiceET);
        areaSpinner = findViewById(R.id.areaSpinner);


    }

    @Override
    public void setListeners() {

        productTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The type is found by display name rather than by position, and the loop stops at
                // the first App.productTypes entry carrying that name.
                String productTypeName = String.valueOf(productTypeAdapter.getItem(position));
                for (ProductType productType : App.productTypes) {
                    if (!productTypeName.equals(productType.getProductTypeName())) {
                        continue;
                    }
                    Log.d(tag, "productTypeSpinner position : " + position + " ,product type id : " + productType.getProductTypeId());
                    // productItems is replaced before the new adapter is attached, so the product
                    // listener reads its positions from the list that matches what the spinner
                    // shows.
                    productItems = productType.getProductList();
                    ArrayList<String> items = new ArrayList<>(productItems.size());
                    for (ProductType.ProductItem item : productItems) {
                        items.add(item.getProductName());
                    }
                    final ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.custom_price_add_text, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    productSpinner.setAdapter(adapter);

                    // In modify mode the product is matched by name against priceInfo and the
                    // first match is selected; with no match nothing is selected here.
                    if (isModifyInit) {
                        for (int i = 0; i < productItems.size(); i++) {
                            if (productItems.get(i).getProductName().equals(priceInfo.getProductName())) {
                                Log.i(tag, "修改报价 product index : " + i);
                                productSpinner.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        // Otherwise the first product is selected, which leads on to its material
                        // request.
                        productSpinner.setSelection(0);
                    }
                    break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                final ProductType.ProductItem productItem = productItems.get(position);

                Log.d(tag, "productSpinner position : " + position + " , product id  : " + productItem.getProductId());

                // Every product selection starts a material request; a slow earlier response that
                // arrives after a later selection is dropped.
                HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {
                    @Override
                    public Object call() throws ApiException {
                        return fetchMaterials();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast to MaterialList, the type fetchMaterials returns.
                        onMaterialsLoaded((MaterialList) result);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        showMessage(errorMessage);
                    }

                    public void onMaterialsLoaded(MaterialList plasticMaterialList) {
                        Log.i(tag, "getPlasticMaterialList onSuccess : " + plasticMaterialList);
                        // Both tests are needed: after a product type change the spinner can sit
                        // at the same position over a different productItems list, and only the
                        // reference comparison catches that.
                        if (productSpinner.getSelectedItemPosition() != position || productItems.get(position) != productItem) {
                            return;
                        }
                        // plasticMaterials is swapped in just before the adapter so the material
                        // listener's positions line up with the new entries.
                        plasticMaterials = plasticMaterialList.getDatas();

                        ArrayList<String> list = new ArrayList<>(plasticMaterials.size());
                        for (PlasticMaterial plasticMaterial : plasticMaterials) {
                            list.add(plasticMaterial.getModel());
                        }
                        final ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.custom_price_add_text, list);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        plasticMaterialSpinner.setAdapter(adapter);

                        // Materials are matched by id with no break, so if several share
                        // priceInfo's material id the last one ends up selected.
                        if (isModifyInit) {
                            for (int i = 0; i < plasticMaterials.size(); i++) {
                                if (plasticMaterials.get(i).getId() == priceInfo.getPlasticMaterialId()) {
                                    Log.i(tag, "修改报价 PlasticMaterial index : " + i);
                                    plasticMaterialSpinner.setSelection(i);
                                }
                            }
                        } else {
                            plasticMaterialSpinner.setSelection(0);
                        }
                    }

                    public MaterialList fetchMaterials() throws ApiException {
                        // Uses the captured productItem, so a product type change before the
                        // request runs cannot pick a different list.
                        return ApiService.getMaterialList(productItem.getProductId(), 0, 1);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        plasticMaterialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes plasticMaterials because the adapter was built from that list
                // in the same order; only the material id is recorded, not its model text.
                PlasticMaterial plasticMaterial = plasticMaterials.get(position);
                // addCurrPrice is created in loadData, so this relies on selections only being
                // delivered after loadData has run.
                addCurrPrice.setPlasticMaterialId(plasticMaterial.getId());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both area name and id are copied into the quote; the position lines up with
                // areas as stored in onAreasLoaded.
                Area area = areas.get(position);
                addCurrPrice.setArea(area.getName());
                addCurrPrice.setAreaId(area.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                try {
                    // The checks run in order quantity, price, baling, invoice and stop at the
                    // first empty one; each throws with its own message so the single catch below
                    // can show it.
                    if (TextUtils.isEmpty(quantityEdit.getText().toString())) {
                        throw new RuntimeException("供货数量不能为空");
                    }
                    // Float.parseFloat throws NumberFormatException for text such as "1.2.3",
                    // which reaches the same catch and is shown as a message, so nothing is sent.
                    float quantity = Float.parseFloat(quantityEdit.getText().toString());
                    addCurrPrice.setQuantity(quantity);

                    if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                        throw new RuntimeException("价格不能为空");
                    }
                    float price = Float.parseFloat(priceEdit.getText().toString());
                    // The price is stored through PriceFormatter.toFen; loadData reverses it
                    // with formatFenToYuan when filling the edit box for a modify.
                    addCurrPrice.setPrice(PriceFormatter.toFen(Double.parseDouble(priceEdit.getText().toString())));

                    if (TextUtils.isEmpty(balingEdit.getText().toString())) {
                        throw new RuntimeException("包装不能为空");
                    }
                    // Baling and invoice are stored as the entered text without parsing.
                    addCurrPrice.setBaling(balingEdit.getText().toString());

                    if (TextUtils.isEmpty(invoiceEdit.getText().toString())) {
                        throw new RuntimeException("发票不能为空");
                    }
                    addCurrPrice.setInvoice(invoiceEdit.getText().toString());

                    // Loading is shown only after all four fields have passed, and both onSuccess
                    // and onError dismiss it.
                    showLoading(R.string.loading_add_price);
                    HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {

                        @Override
                        public void call() throws ApiException {
                            ApiService.addCurrPrice(addCurrPrice);
                        }

                        @Override
                        public void onSuccess() {
                            Log.i(tag, "addPrice onSuccess ");
                            showTip(R.string.tip_save_success);
                            dismissLoading();
                            // The screen closes only on success; on error it stays open with the
                            // entered values so the user can retry.
                            finish();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            dismissLoading();
                            showErrorMessage(errorMessage);
                        }
                    });
                } catch (Exception exception) {
                    Log.e(tag, "confirm error  ", exception);
                    showMessage(exception.getLocalizedMessage());
                    dismissLoading();
                }
            }
        });
    }

    @Override
    public void loadData() {
        // The login cache supplies the supplier's name and id, used only in the new-quote branch
        // below.
        UserInfo userInfo = LoginCache.loadLoginInfo().getUserInfo();

        isModify = getIntent().getBooleanExtra("ex_key_is_modify_price", false);
        // priceInfo is read whether or not this is a modify; only the modify branch and the
        // isModifyInit paths in the listeners read it.
        priceInfo = (PriceInfo) getIntent().getSerializableExtra("ex_key_price_detail");
        Log.i(tag, "initData isModify : " + isModify);
        Log.i(tag, "initData modifyPriceInfo : " + new Gson().toJson(priceInfo));

        // The type adapter must be attached before the setSelection calls below, because those
        // positions index into it.
        initProductTypeSpinner();
        loadAreas();

        if (isModify) {
            //修改报价，对象复制
            isModifyInit = true;
            addCurrPrice = AccountUtil.toAddCurrPrice(priceInfo);

            Log.i(tag, "modifyPriceInfo " + new Gson().toJson(priceInfo));
            Log.i(tag, "addCurrPrice " + new Gson().toJson(addCurrPrice));
            // Every type whose product list holds a product named like priceInfo's is selected in
            // turn, so the last such type wins; spinner index i equals App.productTypes index i
            // because initProductTypeSpinner adds names in that order.
            for (int i = 0; i < App.productTypes.size(); i++) {

                ProductType productType = App.productTypes.get(i);
                for (int j = 0; j < productType.getProductList().size(); j++) {
                    for (ProductType.ProductItem productItem : productType.getProductList()) {
                        if (productItem.getProductName().equals(priceInfo.getProductName())) {
                            Log.i(tag, "修改报价 ProductType index : " + i);
                            productTypeSpinner.setSelection(i);
                        }
                    }
                }

            }
            // The fields are filled from addCurrPrice, not priceInfo, so they show the values that
            // will be sent again if left unchanged.
            quantityEdit.setText(String.valueOf(addCurrPrice.getQuantity()));
            priceEdit.setText(String.valueOf(PriceFormatter.formatFenToYuan(addCurrPrice.getPrice())));
            balingEdit.setText(addCurrPrice.getBaling());
            invoiceEdit.setText(addCurrPrice.getInvoice());

        } else {
            isModifyInit = false;
            // A new quote starts empty apart from supplier name, supplier id and the fixed fee
            // type "CNY"; the rest comes from the spinner listeners and the confirm button.
            addCurrPrice = new AddCurrPrice();
            addCurrPrice.setSupplier(userInfo.getName());
            addCurrPrice.setSupplierId(userInfo.getId());
            addCurrPrice.setFeeType("CNY");

            // Selecting the first type starts the type, product and material chain with every
            // spinner on its first entry.
            productTypeSpinner.setSelection(0);
        }
    }

    /**
     * 初始化产品类型下拉菜单
     */
    private void initProductTypeSpinner() {

        // Names are added in App.productTypes order, so spinner position and list index match,
        // which loadData's setSelection(i) depends on.
        ArrayList<String> data = new ArrayList<String>();
        for (ProductType productType : App.productTypes) {
            data.add(productType.getProductTypeName());
        }

        productTypeAdapter = new ArrayAdapter(activity, R.layout.custom_price_add_text, data);
        productTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productTypeSpinner.setAdapter(productTypeAdapter);
    }

    /**
     * 加载区域列表
     */
    private void loadAreas() {

        // Each call, retries included, shows the loading indicator, and both onAreasLoaded and
        // onError dismiss it.
        showLoading(R.string.loading);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {
            @Override
            public Object call() throws ApiException {
                return fetchAreas();
            }

            @Override
            public void onSuccess(Object result) {
                onAreasLoaded((AreaList) result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissLoading();
                // Confirming the error dialog calls loadAreas again, so failed loads can be
                // retried any number of times.
                showConfirmDialog(errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadAreas();
                    }
                });
            }

            public void onAreasLoaded(AreaList areaList) {
                dismissLoading();
                // areas is kept for the area listener, which maps spinner positions back to Area
                // objects.
                areas = areaList.getDatas();

                ArrayList<String> data = new ArrayList<String>(areaList.getCount());
                for (Area area : areaList.getDatas()) {
                    data.add(area.getName());
                }

                ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.custom_price_add_text, data);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                areaSpinner.setAdapter(adapter);

                // If areas load before the modify branch of loadData runs, isModifyInit is still
                // false and addCurrPrice may be null here.
                Log.i(tag, "area isModifyInit : " + isModifyInit + " , area id " + addCurrPrice.getAreaId());
                // In modify mode the area is matched by id with no break, so the last matching
                // entry is selected; with no match no selection is made here.
                if (isModifyInit) {
                    for (int i = 0; i < areaList.getDatas().size(); i++) {
                        if (areaList.getDatas().get(i).getId() == addCurrPrice.getAreaId()) {
                            Log.i(tag, "修改报价 area index : " + i);
                            areaSpinner.setSelection(i);
                        }
                    }
                } else {
                    areaSpinner.setSelection(0);
                }
            }

            public AreaList fetchAreas() throws ApiException {
                return ApiService.getAreaList(1, 1, 100);
            }
        });
    }

}
