/*
 * Shows the suppliers for one product, fetched from the API, and lets the user reorder them by
 * price, quantity or update time; tapping a supplier opens its company detail. createIntent packs
 * the query into extras, and loadData reads them back and checks the today button; the radio
 * listener turns that check into todayOnly and a call to loadSuppliers. Each load replaces
 * supplierItems and builds a fresh adapter. The three sort handlers sort that same list in place,
 * using comparators that read the shared direction flags, then hand it back to the adapter.
 */
package com.velvalix.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.CompanyDetail;
import com.velvalix.app.model.OrderGroup;
import com.velvalix.app.model.SupplierItem;
import com.velvalix.app.model.SupplierList;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.model.VerifyInfo;
import com.velvalix.app.ui.adapter.SupplierAdapter;
import com.velvalix.app.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SupplierListActivity extends HeaderActivity {

    private ListView listView;

    private ImageView priceSortIV;
    private ImageView quantitySortIV;
    private ImageView timeSortIV;
    private RadioGroup dayRadioGroup;

    /**
     * Query fields filled from the intent extras in loadData and read by fetchSupplierList when
     * the request runs, so a reload repeats the same query with the current todayOnly.
     */
    private String productName;
    private long plasticMaterialId;
    private long areaId;
    /**
     * Direction flags, where true means descending. The comparators read them at compare time, and
     * loadSuppliers resets all three to true.
     */
    private boolean sortPriceDesc;
    private boolean sortQuantityDesc;
    private boolean sortTimeDesc;
    private boolean todayOnly;

    /**
     * Assigned only by a successful load; the sort methods reorder this list in place and pass the
     * same list to the adapter.
     */
    private ArrayList<SupplierItem> supplierItems;
    private SupplierAdapter adapter;


    /**
     * These extra keys must match the ones read in loadData; there the model is only logged, and
     * manufacturerName only extends the title.
     */
    public static Intent createIntent(Context context, String productName, String model, String manufacturerName, long plasticMaterialId, long areaId) {
        Intent intent = new Intent(context, SupplierListActivity.class);
        intent.putExtra("ex_key_product_name", productName);
        intent.putExtra("ex_key_model", model);
        intent.putExtra("ex_key_manufacturer", manufacturerName);
        intent.putExtra("ex_key_plastic_material_id", plasticMaterialId);
        intent.putExtra("ex_key_area_id", areaId);
        return intent;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_supplier_list;
    }

    @Override
    public int getTitleResId() {
        // The header title is set from the extras in loadData instead.
        return 0;
    }

    @Override
    public void initViews() {
        listView = findViewById(R.id.supplierListView);

        priceSortIV = findViewById(R.id.priceIV);
        quantitySortIV = findViewById(R.id.quantityFrameIV);
        timeSortIV = findViewById(R.id.timeIV);

        dayRadioGroup = findViewById(R.id.dayRadioGroup);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.priceFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a column flips its own direction and sets the other two back to
                // descending, so their icons show descending again. Example: price is true after a
                // load, so the first tap sorts ascending and the second descending.
                sortPriceDesc = !sortPriceDesc;
                sortQuantityDesc = true;
                sortTimeDesc = true;
                updateSortIcons();
                sortByPrice();
            }
        });

        findViewById(R.id.quantityFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortQuantityDesc = !sortQuantityDesc;
                sortPriceDesc = true;
                sortTimeDesc = true;
                updateSortIcons();
                sortByQuantity();
            }
        });

        findViewById(R.id.timeFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortTimeDesc = !sortTimeDesc;
                sortPriceDesc = true;
                sortQuantityDesc = true;
                updateSortIcons();
                sortByTime();
            }
        });

        dayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i(tag, "onCheckedChanged checkedId : " + checkedId);
                // An id other than the two buttons leaves todayOnly unchanged but still reloads.
                switch (checkedId) {
                    case R.id.todayBtn:
                        todayOnly = true;
                        break;

                    case R.id.notTodayBtn:
                        todayOnly = false;
                        break;
                }
                // Every change of check refetches the list from the server with the new day
                // filter.
                loadSuppliers();
            }
        });
    }

    private void updateSortIcons(){
        priceSortIV.setImageResource(sortPriceDesc ? R.mipmap.icon_sort_desc : R.mipmap.icon_sort_asc);
        quantitySortIV.setImageResource(sortQuantityDesc ? R.mipmap.icon_sort_desc : R.mipmap.icon_sort_asc);
        timeSortIV.setImageResource(sortTimeDesc ? R.mipmap.icon_sort_desc : R.mipmap.icon_sort_asc);
    }

    @Override
    public void loadData() {
        productName = getIntent().getStringExtra("ex_key_product_name");
        // -1 is the fallback when the caller left an id out; it is passed as is to
        // getSupplierList.
        plasticMaterialId = getIntent().getLongExtra("ex_key_plastic_material_id", -1);
        areaId = getIntent().getLongExtra("ex_key_area_id", -1);
        String model = getIntent().getStringExtra("ex_key_model");
        String manufacturerName = getIntent().getStringExtra("ex_key_manufacturer");
        Log.i(tag, "productName : " + productName);
        Log.i(tag, "model : " + model);
        Log.i(tag, "plasticMaterialId : " + plasticMaterialId);

        if (TextUtils.isEmpty(manufacturerName)) {
            setHeaderTitle(productName);
        } else {
            setHeaderTitle(productName + " " + manufacturerName);
        }
        // This check goes through the radio listener, if it is already registered; the listener
        // sets todayOnly and starts the first loadSuppliers.
        dayRadioGroup.check(R.id.todayBtn);
    }

    /**
     * Shared by every adapter built in loadSuppliers. It fetches the tapped supplier's details and
     * opens CompanyDetailActivity with them as one extra.
     */
    private SupplierAdapter.OnSupplierClickListener supplierClickListener = new SupplierAdapter.OnSupplierClickListener() {
        @Override
        public void onSupplierClick(final SupplierItem supplierItem) {
            showLoading(R.string.loading);
            HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<CompanyDetail>() {
                @Override
                public CompanyDetail call() throws ApiException {
                    return fetchCompanyDetail();
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    // Loading is dismissed on both outcomes before anything else is shown.
                    dismissLoading();
                    Log.d(tag, "getUserInfo errMsg: " + errMsg);
                    showErrorMessage(errMsg);
                }

                @Override
                public void onSuccess(CompanyDetail data) {
                    dismissLoading();
                    Log.d(tag, "getUserInfo onSuccess: " + data);
                    Intent intent = new Intent(activity, CompanyDetailActivity.class);
                    intent.putExtra("ex_key_supplier_detail", data);
                    startActivity(intent);
                    slideInFromRight();
                }

                // Uses the supplier id as the store id for all three calls; an ApiException from
                // any of them ends in onError.
                public CompanyDetail fetchCompanyDetail() throws ApiException {
                    int storeId = supplierItem.getSupplierId();
                    UserInfo userInfo = ApiService.getUserInfo(storeId);
                    OrderGroup orderGroup = ApiService.getOrderGroup(storeId);
                    VerifyInfo verifyInfo = null;
                    // Verify info is fetched only for status 4; for any other status,
                    // CompanyDetail is built with null verify info.
                    if (userInfo.getStatus() == 4) {
                        verifyInfo = ApiService.getVerifyInfo(storeId);
                        Log.i(tag, "getVerifyInfo : " + verifyInfo);
                    }
                    return new CompanyDetail(userInfo, verifyInfo, orderGroup);
                }

            });
        }

    };


    /**
     * Sorts by int price. Example, descending: prices 10 and 30 give 30 - 10 = 20, which is
     * positive, so the item priced 30 comes first.
     */
    private Comparator sortPriceCallback = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            SupplierItem item1 = (SupplierItem) o1;
            SupplierItem item2 = (SupplierItem) o2;
            int result = 0;
            if (sortPriceDesc) {
                result = item2.getPrice() - item1.getPrice();
            } else {
                result = item1.getPrice() - item2.getPrice();
            }
            return result;
        }
    };

    private Comparator sortQuantityCallback = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            SupplierItem item1 = (SupplierItem) o1;
            SupplierItem item2 = (SupplierItem) o2;

            // The quantity difference is narrowed to int before its sign is used. Ascending,
            // quantities 5 and 8 give -3, so the item with 5 comes first.
            int result = 0;
            if (sortQuantityDesc) {
                result = (int) (item2.getQuantity() - item1.getQuantity());
            } else {
                result = (int) (item1.getQuantity() - item2.getQuantity());
            }
            return result;
        }
    };

    private Comparator sortTimeCallback = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            SupplierItem item1 = (SupplierItem) o1;
            SupplierItem item2 = (SupplierItem) o2;

            int result = 0;
            try {
                long t1 = DateUtil.parseDateTime(item1.getUpdateTime()).getTime();
                long t2 = DateUtil.parseDateTime(item2.getUpdateTime()).getTime();
                // signum keeps millisecond differences beyond the int range from overflowing
                if (sortTimeDesc) {
                    // Descending puts the later time first: t1 later than t2 gives -1, so item1
                    // sorts before item2.
                    result = Long.signum(t2 - t1);
                } else {
                    result = Long.signum(t1 - t2);
                }
            } catch (ParseException e) {
                // When either time fails to parse, the order falls back to comparing the strings'
                // hash codes, which is unrelated to the times; descending swaps the arguments as
                // above.
                e.printStackTrace();
                if (sortTimeDesc) {
                    result = Integer.compare(item2.getUpdateTime().hashCode(), item1.getUpdateTime().hashCode());
                } else {
                    result = Integer.compare(item1.getUpdateTime().hashCode(), item2.getUpdateTime().hashCode());
                }
            }

            return result;
        }
    };

    private void sortByPrice() {
        // Sorts the live list in place; setItems gets the same list, so the adapter shows the new
        // order.
        Collections.sort(supplierItems, sortPriceCallback);
        adapter.setItems(supplierItems);
    }

    private void sortByQuantity() {
        Collections.sort(supplierItems, sortQuantityCallback);
        adapter.setItems(supplierItems);
    }

    private void sortByTime() {
        Collections.sort(supplierItems, sortTimeCallback);
        adapter.setItems(supplierItems);
    }

    private void loadSuppliers() {
        // A fresh list arrives in server order, so every direction resets to descending and the
        // icons are updated to match before the request starts.
        sortPriceDesc = true;
        sortQuantityDesc = true;
        sortTimeDesc = true;
        updateSortIcons();
        showLoading(R.string.loading);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<SupplierList>() {
            @Override
            public SupplierList call() throws ApiException {
                return fetchSupplierList();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                dismissLoading();
                // Retry calls loadSuppliers again with the same query, which resets the sort flags
                // once more.
                showConfirmDialog("加载失败请重试\n"+errMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadSuppliers();
                    }
                });
            }

            @Override
            public void onSuccess(SupplierList data) {
                // A new adapter is built on each load and bound to the new list, so later sorts
                // act on what is on screen.
                supplierItems = data.getDatas();
                adapter = new SupplierAdapter(
                        activity,
                        supplierItems,
                        R.layout.adapter_supplier_list_item,
                        supplierClickListener);
                listView.setAdapter(adapter);
                dismissLoading();
            }

            public SupplierList fetchSupplierList() throws ApiException {
                // The fields are read when the request runs, so a retry picks up the current
                // todayOnly.
                return ApiService.getSupplierList(todayOnly, productName, plasticMaterialId, areaId);
            }
        });
    }


}
