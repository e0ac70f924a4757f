/*
 * Shows a paged list of product price search results that can be filtered by area and source and
 * sorted by price. A single ProductSearch holds every criterion and the next page index. Each
 * filter change, sort toggle or keyword sets the page to 1 and calls loadFirstPage, which replaces
 * the rows. Scrolling to the bottom calls loadNextPage, which appends rows. Each successful load
 * advances the page index, and loadingMore allows one next-page request at a time. Tapping a row
 * opens the supplier list for that product.
 */
package com.velvalix.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.listener.EndlessScrollListener;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.Area;
import com.velvalix.app.model.ProductPriceItem;
import com.velvalix.app.model.ProductPriceResult;
import com.velvalix.app.model.Source;
import com.velvalix.app.model.request.ProductSearch;
import com.velvalix.app.ui.App;
import com.velvalix.app.ui.adapter.ProductPriceAdapter;
import com.velvalix.app.ui.adapter.AreaAdapter;
import com.velvalix.app.ui.adapter.SourceAdapter;
import com.velvalix.app.ui.activity.SupplierListActivity;
import com.velvalix.app.util.DateUtil;

import java.util.ArrayList;

public class PriceSearchFragment extends BaseFragment {

    /**
     * Arguments key for the initial search keyword passed to newInstance.
     */
    private static final String EX_KEY_SEARCH_KEY = "ex_key_search_key";

    private TextView areaTextView;
    private ImageView sortIconImageView;
    private TextView sourceTextView;
    private TextView notDataTextView;
    private ListView priceListView;
    private View loadingFooterView;

    /**
     * All search criteria plus the page index of the next request; every load reads it and every
     * success increments its page index.
     */
    private ProductSearch productSearch;
    private AreaAdapter areaAdapter;
    private SourceAdapter sourceAdapter;
    /**
     * 0 shows the descending icon, 1 the ascending icon; sent to the server as the sort type.
     */
    private int sortType;
    /**
     * Total result count from the server, compared with the rows in the adapter to decide whether
     * another page exists.
     */
    private int totalCount;
    private ArrayList<ProductPriceItem> priceItems;
    private ProductPriceAdapter priceAdapter;

    /**
     * The name is stored in the arguments and read by initData; a null or empty name creates the
     * fragment without starting a search.
     */
    public static PriceSearchFragment newInstance(String name) {
        PriceSearchFragment searchFragment = new PriceSearchFragment();
        Bundle args = new Bundle();
        args.putString(EX_KEY_SEARCH_KEY, name);
        searchFragment.setArguments(args);
        return searchFragment;
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_price_search;
    }

    @Override protected void initView(View view) {
        areaTextView = findViewById(R.id.areaTV);
        sortIconImageView = findViewById(R.id.priceIV);
        sourceTextView = findViewById(R.id.sourceTV);
        notDataTextView = findViewById(R.id.notDataTV);
        priceListView = findViewById(R.id.priceResultListView);
        // Inflated without a parent so it can be added as a list footer while a next page loads
        // and removed afterwards.
        loadingFooterView = LayoutInflater.from(getContext()).inflate(R.layout.custome_list_view_loading, null);
    }

    @Override protected void initListener() {
        priceListView.setOnScrollListener(new EndlessScrollListener() {
            @Override public void onBottomReached() {
                // Example: totalCount 45 with 20 rows loaded starts page loading; with 45 rows
                // loaded nothing happens.
                if (!loadingMore && priceAdapter.getCount() < totalCount) {
                    // Set before the request so further bottom events while waiting are ignored;
                    // every outcome of loadNextPage clears it again.
                    loadingMore = true;
                    loadNextPage();
                }
            }
        });
        findViewById(R.id.areaFrame).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The dialog lists areaAdapter's items and reports the tapped position; position 0
                // is the entry added first in initAreaAdapter.
                new AlertDialog.Builder(getContext()).setAdapter(areaAdapter, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        onAreaSelected(which);
                    }
                }).show();
            }
        });
        findViewById(R.id.priceFrame).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                toggleSort();
            }
        });
        findViewById(R.id.sourceFrame).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setAdapter(sourceAdapter, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        onSourceSelected(which);
                    }
                }).show();
            }
        });
    }

    /**
     * Resets the page before setting the area so the reload starts from page 1 with the new
     * filter.
     */
    private void onAreaSelected(int which) {
        productSearch.setPageIndex(1);
        Area area = areaAdapter.getItem(which);
        Log.d(logTag, "onClick() area name : " + area.getName() + " , id : " + area.getId());
        areaTextView.setText(area.getName());
        productSearch.setAreaId(area.getId());
        loadFirstPage();
    }

    /**
     * Same flow as onAreaSelected, but sets the source id.
     */
    private void onSourceSelected(int which) {
        Source item = sourceAdapter.getItem(which);
        Log.d(logTag, "onClick() source name : " + item.getName() + " , id : " + item.getId());
        sourceTextView.setText(item.getName());
        productSearch.setSource(item.getId());
        productSearch.setPageIndex(1);
        loadFirstPage();
    }

    /**
     * The first entry has a null id and the same label initData shows at start; the remaining
     * entries come from App.areas in their stored order.
     */
    private void initAreaAdapter() {
        ArrayList<Area> areas = new ArrayList<>();
        Area area = new Area();
        area.setName("全部");
        area.setId(null);
        areas.add(area);
        areas.addAll(App.areas);
        areaAdapter = new AreaAdapter(getContext(), areas, android.R.layout.simple_list_item_1);
    }

    private void initSourceAdapter() {
        ArrayList<Source> sources = Source.getAllSource();
        sourceAdapter = new SourceAdapter(getContext(), sources, android.R.layout.simple_list_item_1);
    }

    /**
     * Alternates between 0 and 1; for example from 0 it switches to 1, shows the ascending icon
     * and reloads page 1 with sort type 1.
     */
    private void toggleSort() {
        if (sortType == 0) {
            sortType = 1;
            sortIconImageView.setImageResource(R.mipmap.icon_sort_asc);
        } else {
            sortType = 0;
            sortIconImageView.setImageResource(R.mipmap.icon_sort_desc);
        }
        productSearch.setSortType(sortType);
        productSearch.setPageIndex(1);
        loadFirstPage();
    }

    /**
     * The adapters must exist before a filter dialog can open, and productSearch must exist before
     * searchByKeyword; the day criterion is today's compact date.
     */
    @Override protected void initData() {
        initAreaAdapter();
        initSourceAdapter();
        productSearch = new ProductSearch();
        productSearch.setDay(DateUtil.getCompactToday());
        sortType = 0;
        sortIconImageView.setImageResource(R.mipmap.icon_sort_desc);
        areaTextView.setText("全部");
        String key = getArguments().getString(EX_KEY_SEARCH_KEY);
        if (!TextUtils.isEmpty(key)) {
            searchByKeyword(key);
        }
    }

    /**
     * 添加第一页项目列表，如果已经列表不为空会先删除所有项目后再添加
     */
    private void loadFirstPage() {
        // Row clicks stay off while the request runs; only a non-empty result turns them back on.
        priceListView.setOnItemClickListener(null);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<ProductPriceResult>() {
            @Override public ProductPriceResult call() throws ApiException {
                return ApiService.searchPrice(productSearch);
            }

            @Override public void onError(int code, String msg) {
                showDialog("加载失败请重试\n" + msg, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        loadFirstPage();
                    }
                });
            }

            @Override public void onSuccess(ProductPriceResult result) {
                // The result replaces the old rows rather than adding to them.
                priceItems = result.getDatas();
                totalCount = result.getCount();
                // When there are no results, the list is hidden and the adapter cleared.
                // priceAdapter still points to the previous adapter, so onBottomReached can compare
                // against a stale count.
                if (priceItems.size() == 0) {
                    notDataTextView.setVisibility(View.VISIBLE);
                    priceListView.setVisibility(View.GONE);
                    priceListView.setAdapter(null);
                } else {
                    priceAdapter = new ProductPriceAdapter(PriceSearchFragment.this.activity, priceItems, R.layout.custom_item_price_content_list);
                    priceListView.setAdapter(priceAdapter);
                    priceListView.setOnItemClickListener(itemClickListener);
                    notDataTextView.setVisibility(View.GONE);
                    priceListView.setVisibility(View.VISIBLE);
                }
                // After page 1 loads the index becomes 2, so the next scroll to the bottom
                // requests page 2; this also happens for an empty result.
                productSearch.setPageIndex(productSearch.getPageIndex() + 1);
            }
        });
    }

    private void loadNextPage() {
        priceListView.setOnItemClickListener(null);
        // The footer shows progress at the bottom of the list while the page loads.
        priceListView.addFooterView(loadingFooterView);
        // The rows and page this request is for; a new search meanwhile replaces both.
        final ProductPriceAdapter adapter = priceAdapter;
        final int pageIndex = productSearch.getPageIndex();
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<ProductPriceResult>() {
            @Override public ProductPriceResult call() throws ApiException {
                return ApiService.searchPrice(productSearch);
            }

            @Override public void onError(int code, String msg) {
                showToast("网络异常，请稍候再试");
                priceListView.setOnItemClickListener(itemClickListener);
                loadingMore = false;
                priceListView.removeFooterView(loadingFooterView);
            }

            @Override public void onSuccess(ProductPriceResult result) {
                // Example: if the user changes area while page 3 is loading, loadFirstPage has
                // reset or advanced the page index or installed a new adapter, so this result is
                // dropped instead of being appended to the new rows.
                if (adapter != priceAdapter || pageIndex != productSearch.getPageIndex()) {
                    loadingMore = false;
                    priceListView.removeFooterView(loadingFooterView);
                    return;
                }
                // The total is refreshed on each page, so a growing or shrinking result set
                // changes how far scrolling can go.
                totalCount = result.getCount();
                priceAdapter.addItems(result.getDatas());
                Log.i(logTag, "totalCount : " + totalCount + ",current count :" + priceAdapter.getCount());
                priceListView.setOnItemClickListener(itemClickListener);
                productSearch.setPageIndex(productSearch.getPageIndex() + 1);
                loadingMore = false;
                priceListView.removeFooterView(loadingFooterView);
            }
        });
    }

    /**
     * Maps the tapped position to an item in priceAdapter and passes its product, model,
     * manufacturer, material and area fields to SupplierListActivity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ProductPriceItem priceItem = priceAdapter.getItem(position);
            Intent i = SupplierListActivity.createIntent(getContext(), priceItem.getProductName(), priceItem.getModel(), priceItem.getManufacturer(), priceItem.getPlasticMaterialId(), priceItem.getAreaId());
            startActivity(i);
            animateTransition();
        }
    };

    /**
     * True while a next-page request is pending; public, and written only by the scroll listener
     * and loadNextPage callbacks here.
     */
    public boolean loadingMore;

    /**
     * Lets the host start a new keyword search; needs initData to have run, since it uses
     * productSearch.
     */
    public void searchByKeyword(String keyword) {
        productSearch.setPageIndex(1);
        productSearch.setKeyword(keyword);
        loadFirstPage();
    }

    /**
     * Both onAttach overloads store the host activity, which loadFirstPage uses as the context for
     * ProductPriceAdapter.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Host activity recorded in onAttach.
     */
    protected Activity activity;
}
