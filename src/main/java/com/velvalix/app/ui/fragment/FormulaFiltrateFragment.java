/*
 * Lets the user narrow a formula search with four radio groups and shows how many formulas match
 * before the filter is applied. Each check change writes into the one FormulaListSearch made in
 * initData and then calls doSearch. doSearch asks ApiService.getFormulaList for the list and
 * writes its count into resultText. Picking a product type also rebuilds the product buttons from
 * that type's entry in App.getProductTypes. Tapping the result text hands the same search object
 * to FormulaActivity's applySearch, while reset and back only call other FormulaActivity methods.
 */
package com.velvalix.app.ui.fragment;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.FormulaItemList;
import com.velvalix.app.model.ProductType;
import com.velvalix.app.model.request.FormulaListSearch;
import com.velvalix.app.ui.App;
import com.velvalix.app.ui.activity.FormulaActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FormulaFiltrateFragment extends BaseFragment implements View.OnClickListener {

    private RadioGroup productTypeGroup;
    private RadioGroup productNameGroup;
    private RadioGroup typeGroup;
    private RadioGroup payTypeGroup;
    private RadioButton generalPlasticRB;
    private TextView resultText;
    private Handler handler = new Handler();
    /**
     * Serialises searchParams twice: once for the log line and once for the stale-result check in
     * doSearch.
     */
    private Gson gson = new Gson();
    /**
     * Shared filter state: every listener writes here, doSearch sends it and onClick passes it on.
     * It is null until initData runs, and the listeners dereference it, so it must be set before
     * the first check change.
     */
    private FormulaListSearch searchParams;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_formula_filtrate;
    }

    @Override
    protected void initView(View view) {
        generalPlasticRB = view.findViewById(R.id.tyslRB);
        productTypeGroup = view.findViewById(R.id.productTypeRadioGroup);
        productNameGroup = view.findViewById(R.id.productNameRadioGroup);
        typeGroup = view.findViewById(R.id.typeRadioGroup);
        payTypeGroup = view.findViewById(R.id.payTypeRadioGroup);
        resultText = findViewById(R.id.resultTextView);

    }

    @Override
    protected void initListener() {
        // Maps each product-type button to a numeric type id. Any id not listed, tyslRB included,
        // selects type 1; for example, checking gcsuRB calls selectProductType(2).
        productTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i(logTag, "onCheckedChanged check id : " + checkedId);
                switch (checkedId) {
                    case R.id.rgtslRB:
                        selectProductType(4);
                        break;
                    case R.id.gcsuRB:
                        selectProductType(2);
                        break;
                    case R.id.rstxtRB:
                        selectProductType(3);
                        break;
                    case R.id.jjslRB:
                        selectProductType(5);
                        break;
                    case R.id.tyslRB:
                    default:
                        selectProductType(1);
                        break;
                }
            }
        });

        // Product buttons carry their product's own id as their view id, set in selectProductType.
        // That lets checkedId be stored directly as the product id and the button's label as the
        // product name.
        productNameGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                searchParams.setPlasticMaterialProductId(checkedId);
                searchParams.setPlasticMaterialProductName(rb.getText().toString());
                doSearch();
            }
        });


        // Sale sets type 1 and purchase sets type 2; any other checked id leaves the type as it
        // was, but doSearch still runs.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i(logTag, "typeRadioGroup onCheckedChanged: " + checkedId);
                switch (checkedId) {
                    case R.id.saleButton:
                        searchParams.setType(1);
                        break;
                    case R.id.purchaseButton:
                        searchParams.setType(2);
                        break;
                }
                doSearch();
            }
        });

        // Secured sets pay type 1 and offline sets pay type 2; other ids leave the pay type
        // unchanged and still trigger a search.
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.securedButton:
                        searchParams.setPayType(1);
                        break;
                    case R.id.offlineButton:
                        searchParams.setPayType(2);
                        break;
                }
                doSearch();
            }
        });

        // Back, reset and the result text all go to this fragment's onClick, which tells them
        // apart by view id.
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.resetBtn).setOnClickListener(this);
        resultText.setOnClickListener(this);
    }


    /**
     * Stores the matching type's id and name, drops the earlier type's product, rebuilds the
     * product buttons from that type's product list and searches. If no type matches, the filter
     * and the buttons stay as they were but the search still runs.
     */
    private void selectProductType(int productTypeId) {
        List<ProductType> productTypes = App.getProductTypes();
        for (ProductType productType : productTypes) {
            // Only the entry whose id equals productTypeId is applied. The product fields are
            // cleared so the search no longer filters by a product picked under the earlier type.
            if (productType.getProductTypeId() == productTypeId) {
                searchParams.setPlasticMaterialTypeId(productTypeId);
                searchParams.setPlasticMaterialTypeName(productType.getProductTypeName());
                searchParams.setPlasticMaterialProductId(null);
                searchParams.setPlasticMaterialProductName(null);
                ArrayList<ProductType.ProductItem> itemList = productType.getProductList();
                Log.i(logTag, "onSelectProductType itemList size : " + itemList.size());

                // The old rows are removed before new ones are added, so buttons do not pile up
                // across type changes.
                productNameGroup.removeAllViews();
                // Products are laid out three per row
                for (int row = 0; row <= itemList.size() / 3; row++) {
                    // Each row is inflated from a layout holding three RadioButtons. With 7
                    // products, rows 0 to 2 are built: rows 0 and 1 fill all three slots, and row
                    // 2 keeps slot 0 for product 6 and removes the last two.
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.custom_formula_search_radio_button_linear, null);
                    for (int index = 0; index < 3; index++) {
                        int dataIndex = row * 3 + index;
                        if (dataIndex < itemList.size()) {
                            ProductType.ProductItem productItem = itemList.get(dataIndex);
                            RadioButton rb = (RadioButton) linearLayout.getChildAt(index);
                            rb.setId(productItem.getProductId());
                            rb.setText(productItem.getProductName());
                        } else {
                            // removeViews(index, 3 - index) drops this slot and every later slot
                            // in the row, and break ends the row because no later product exists.
                            linearLayout.removeViews(index, 3 - index);
                            break;
                        }
                    }
                    productNameGroup.addView(linearLayout);
                }
            }
        }

        doSearch();
    }

    @Override
    protected void initData() {
        // Starts a fresh search at page 1; the listeners fill in its filter fields.
        searchParams = new FormulaListSearch();
        searchParams.setPageIndex(1);
    }

    @Override
    public void onClick(View view) {
        // The cast requires this fragment to be hosted by FormulaActivity.
        FormulaActivity formulaActivity = (FormulaActivity) getActivity();
        switch (view.getId()) {
            case R.id.resultTextView:
                // Passes the very object the listeners keep editing, not a copy of it.
                formulaActivity.applySearch(searchParams);
                break;
            case R.id.resetBtn:
                formulaActivity.showFilterFragment();
                break;
            case R.id.backBtn:
                formulaActivity.uncheckFilter();
                break;
        }

    }

    private void doSearch() {
        Log.i(logTag, "searchAction : " + gson.toJson(searchParams));
        // Every filter change starts a new request, and results can arrive in any order, so a
        // count is shown only while the filter is still the one it was asked for and the panel is
        // still shown.
        final String filter = gson.toJson(searchParams);
        showLoading(R.string.loading);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<FormulaItemList>() {

            @Override
            public void onSuccess(FormulaItemList formulaItemList) {
                // hideLoading runs before the stale check, so the spinner closes even when a
                // result is dropped. isAdded also guards getString and resultText, which need an
                // attached fragment.
                hideLoading();
                if (!isAdded() || !filter.equals(gson.toJson(searchParams))) {
                    return;
                }
                resultText.setText(getString(R.string.formula_filtrate_search_result, formulaItemList.getCount()));

            }

            @Override
            public FormulaItemList call() throws ApiException {
                return searchFormulas();
            }

            @Override
            public void onError(int errorCode, String msg) {
                hideLoading();
                showErrorMessage("网络异常，请稍候再试!");
            }
        });


    }


    /**
     * Used only by the callback's call method in doSearch.
     */
    private FormulaItemList searchFormulas() throws ApiException {
        return ApiService.getFormulaList(searchParams);
    }
}
