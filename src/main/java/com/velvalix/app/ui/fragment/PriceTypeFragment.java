/*
 * Shows product-type tabs with a row of product names and a search area below. Checking a tab
 * looks up the ProductType with a fixed name in App.productTypes and fills the LineHideRadioGroup
 * with its product names. Tapping a product name puts a new PriceSearchFragment for that name into
 * the search container. The row's "more" button refetches all products and types into
 * App.productTypes before opening ProductClassifyActivity.
 */
package com.velvalix.app.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.velvalix.app.R;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.ProductAndTypeList;
import com.velvalix.app.model.ProductType;
import com.velvalix.app.ui.App;
import com.velvalix.app.ui.activity.ProductClassifyActivity;
import com.velvalix.app.ui.activity.SearchActivity;
import com.velvalix.app.ui.view.LineHideRadioGroup;

import java.util.ArrayList;

public class PriceTypeFragment extends MainTabFragment {

    @Override protected int getLayoutId() {
        return R.layout.fragment_price_v2;
    }

    private RadioGroup classRadioGroup;
    private LineHideRadioGroup lineHideRadioGroup;

    @Override protected void initView(View view) {
        classRadioGroup = findViewById(R.id.classRadioGroup);
        lineHideRadioGroup = findViewById(R.id.lineHideRadioGroup);
    }

    /**
     * Name of the last chosen type; written on each tab change.
     */
    private String selectedTypeName;
    /**
     * Products of the chosen type, in the same order as the names shown in the row.
     */
    private ArrayList<ProductType.ProductItem> productItems;

    @Override protected void initListener() {
        classRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Scans App.productTypes for an exact name match and stops at the first one; if none
            // matches, the row keeps its previous names.
            private void onSelectProductType(String productTypeName) {
                selectedTypeName = productTypeName;
                for (ProductType productType : App.productTypes) {
                    Log.i(logTag, "onSelectProductType: productType name : " + productType.getProductTypeName());
                    if (productType.getProductTypeName().equals(productTypeName)) {
                        productItems = productType.getProductList();
                        ArrayList<String> productItemNames = new ArrayList<>();
                        for (ProductType.ProductItem productItem : productItems) {
                            productItemNames.add(productItem.getProductName());
                        }
                        lineHideRadioGroup.setButtonContentList(productItemNames);
                        break;
                    }
                }
            }

            @Override public void onCheckedChanged(RadioGroup group, int selectId) {
                Log.d(logTag, "onCheckedChanged() called with: group = [" + group + "], checkedId = [" + selectId + "]");
                // Each tab maps to a fixed type name that must equal a server-side product type
                // name exactly for the lookup to find it.
                switch (selectId) {
                    case R.id.tongyongRB: {
                        onSelectProductType("通用塑料");
                        break;
                    }
                    case R.id.gongchengRB: {
                        onSelectProductType("工程塑料");
                        break;
                    }
                    case R.id.retanxingRB: {
                        onSelectProductType("热塑弹性体");
                        break;
                    }
                    case R.id.reguxingRB: {
                        onSelectProductType("热固性塑料");
                        break;
                    }
                    case R.id.jiangjieRB: {
                        onSelectProductType("降解塑料");
                        break;
                    }
                    default:
                        break;
                }
            }

        });

        lineHideRadioGroup.setMyClickListener(new LineHideRadioGroup.MyOnClickListener() {
            @Override public void onMoreButtonClick() {
                Log.d(logTag, "onMoreButtonClick: ");
                // The loading indicator is hidden in both callbacks, so it never outlives the
                // request.
                showLoading(R.string.loading);
                HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<ProductAndTypeList>() {
                    @Override public ProductAndTypeList call() throws ApiException {
                        return ApiService.getProductAndTypes();
                    }

                    @Override public void onError(int code, String msg) {
                        hideLoading();
                        showToast(msg);
                    }

                    @Override public void onSuccess(ProductAndTypeList data) {
                        hideLoading();
                        // Replaces the shared type list, so later tab changes here also read the
                        // refreshed data.
                        App.productTypes = data.getDatas();
                        startActivity(new Intent(getContext(), ProductClassifyActivity.class));
                        animateTransition();
                    }
                });
            }

            // name is the tapped button's text and index is its position in the row.
            @Override public void onRadioButtonClick(String name, int index) {
                Log.d(logTag, "onRadioButtonClick name : " + name + " , position : " + index);
                showSearchFragment(name);
            }
        });

        findViewById(R.id.searchView).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchActivity.class));
                getActivity().overridePendingTransition(0, 0);
            }
        });
    }

    private PriceSearchFragment searchFragment;

    /**
     * Each call builds a fresh fragment and replaces the container's content, so the previous
     * search's filters and pages are discarded; the transaction is not added to the back stack.
     */
    private void showSearchFragment(String name) {
        Log.d(logTag, "onSelectKeyWord key : " + name);
        searchFragment = PriceSearchFragment.newInstance(name);
        getFragmentManager().beginTransaction()
                .replace(R.id.searchFragment, searchFragment)
                .commit();
    }

    @Override protected void initData() {
        // Checking the first tab fires the registered change listener, so its products appear
        // without a tap.
        classRadioGroup.check(R.id.tongyongRB);
    }
}
