/*
 * Shows the formula list for the current FormulaListSearch, ten rows per page, with a removable
 * chip for each active filter. The search arrives through setSearch, or reload creates an empty
 * one. reload runs on every resume and after each chip removal: it resets paging, redraws the
 * chips and loads page 1 into a new adapter. Scrolling to the bottom calls loadMore, which appends
 * the next page; the loading flag blocks overlapping requests and totalCount marks the end. After
 * each successful load, the search's page index is the next page to request.
 */
package com.velvalix.app.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.listener.LoadMoreListener;
import com.velvalix.app.model.FormulaItem;
import com.velvalix.app.model.FormulaItemList;
import com.velvalix.app.model.request.FormulaListSearch;
import com.velvalix.app.ui.activity.FormulaAddActivity;
import com.velvalix.app.ui.activity.FormulaDetailActivity;
import com.velvalix.app.ui.activity.LoginActivity;
import com.velvalix.app.ui.adapter.FormulaListAdapter;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.LabelUtil;

public class FormulaListFragment extends BaseFragment implements View.OnClickListener {

    private ListView listView;
    /**
     * Inflated once and reused; it is added under the list only while loadMore waits for a page.
     */
    private View loadingFooter;
    private TextView deleteAllText;
    private View filtrateFrame;
    private View productTypeFrame;
    private TextView productTypeNameText;
    private View productFrame;
    private View typeFrame;
    private View payTypeFrame;
    private TextView productNameText;
    private TextView typeNameText;
    private TextView payTypeNameText;
    private FormulaListSearch search;
    private FormulaListAdapter formulaAdapter;
    /**
     * True from the moment onBottomReached starts loadMore until that request succeeds, fails or
     * is discarded as stale.
     */
    private boolean loading;
    /**
     * Server-side total from the latest response; paging stops once the adapter holds at least
     * this many rows.
     */
    private int totalCount;
    private ImageView productTypeIcon;
    private ImageView productIcon;
    private ImageView typeIcon;
    private ImageView payTypeIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_formula_list;
    }


    @Override
    protected void initView(View view) {
        filtrateFrame = findViewById(R.id.filtrateFrame);
        productTypeFrame = findViewById(R.id.productTypeFrame);
        productTypeNameText = findViewById(R.id.productTypeNameTV);
        productTypeIcon = findViewById(R.id.productTypeIV);
        productFrame = findViewById(R.id.productFrame);
        productNameText = findViewById(R.id.productNameTV);
        productIcon = findViewById(R.id.productIV);
        typeFrame = findViewById(R.id.typeFrame);
        typeNameText = findViewById(R.id.typeNameTV);
        typeIcon = findViewById(R.id.typeIV);
        payTypeFrame = findViewById(R.id.payTypeFrame);
        payTypeNameText = findViewById(R.id.payTypeNameTV);
        payTypeIcon = findViewById(R.id.payTypeIV);
        deleteAllText = findViewById(R.id.deleteAllTV);
        listView = findViewById(R.id.listView);

        loadingFooter = LayoutInflater.from(getContext()).inflate(R.layout.custome_list_view_loading, null);
    }


    /**
     * Changes the caller's object in place, resetting it to page 1 with size 10. The list itself
     * is fetched only by reload, for example on the next onResume.
     */
    public void setSearch(FormulaListSearch search) {
        this.search = search;
        search.setPageIndex(1);
        search.setPageSize(10);
    }

    @Override
    protected void initListener() {
        productTypeIcon.setOnClickListener(this);
        productIcon.setOnClickListener(this);
        typeIcon.setOnClickListener(this);
        payTypeIcon.setOnClickListener(this);
        deleteAllText.setOnClickListener(this);


        listView.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onBottomReached() {
                Log.i(logTag, "loadMore isLoading : " + loading + " , current data size : " + formulaAdapter.getCount());
                // With 10 rows loaded and totalCount 25, the next page is requested; with 20 rows
                // and totalCount 20, nothing is requested.
                if (!loading) {
                    if (formulaAdapter.getCount() >= totalCount) {
                        Log.i(logTag, "配方数据已经加载完");
                    } else {
                        // loading is set before loadMore, so another bottom event arriving
                        // meanwhile is ignored.
                        loading = true;
                        loadMore();
                        Log.d(logTag, "滑动到底部，准备加载数据...");
                    }
                }
            }
        });
        findViewById(R.id.formulaAddBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest sees the login tip and is sent to LoginActivity; only a logged-in user
                // reaches FormulaAddActivity.
                if (!AccountUtil.isLoggedIn()) {
                    showMessageResource(R.string.tip_need_login);
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), FormulaAddActivity.class));
                    animateTransition();
                }
            }
        });
    }

    /**
     * A null search, whether from deleteAllTV or because setSearch was never called, is replaced
     * by an empty one. That way updateFilterViews and the request never see null. Paging always
     * restarts at page 1 with size 10.
     */
    private void reload() {
        if (search == null) {
            search = new FormulaListSearch();
        }
        search.setPageIndex(1);
        search.setPageSize(10);
        updateFilterViews();
        loadFormulas();
    }

    /**
     * Each chip is visible only while its search field is non-null. The whole filter bar is
     * visible when at least one chip is and hidden otherwise. Numeric type and pay type values are
     * turned into labels by LabelUtil.
     */
    private void updateFilterViews() {
        boolean shown = false;
        if (search.getPlasticMaterialTypeId() != null) {
            productTypeNameText.setText(search.getPlasticMaterialTypeName());
            productTypeFrame.setVisibility(View.VISIBLE);
            shown = true;
        } else {
            productTypeFrame.setVisibility(View.GONE);
        }
        if (search.getPlasticMaterialProductId() != null) {
            productNameText.setText(search.getPlasticMaterialProductName());
            productFrame.setVisibility(View.VISIBLE);
            shown = true;
        } else {
            productFrame.setVisibility(View.GONE);
        }
        if (search.getType() != null) {
            typeNameText.setText(LabelUtil.getTradeTypeLabel(search.getType()));
            typeFrame.setVisibility(View.VISIBLE);
            shown = true;
        } else {
            typeFrame.setVisibility(View.GONE);
        }
        if (search.getPayType() != null) {
            payTypeNameText.setText(LabelUtil.getPayModeLabel(search.getPayType()));
            payTypeFrame.setVisibility(View.VISIBLE);
            shown = true;
        } else {
            payTypeFrame.setVisibility(View.GONE);
        }

        if (shown) {
            filtrateFrame.setVisibility(View.VISIBLE);
        } else {
            filtrateFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Each close icon clears only its own filter fields before reloading. deleteAllTV drops the
     * whole search object, so reload starts from a new empty one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.productTypeIV:
                search.setPlasticMaterialTypeId(null);
                search.setPlasticMaterialTypeName(null);
                reload();
                break;
            case R.id.productIV:
                search.setPlasticMaterialProductId(null);
                search.setPlasticMaterialProductName(null);
                reload();
                break;
            case R.id.typeIV:
                search.setType(null);
                reload();
                break;
            case R.id.payTypeIV:
                search.setPayType(null);
                reload();
                break;
            case R.id.deleteAllTV:
                search = null;
                reload();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt from page 1 every time the fragment resumes.
        reload();
    }

    /**
     * Replaces the adapter instead of adding to it, so a reload discards all earlier pages. The
     * new adapter object is also what loadMore compares against to spot stale pages.
     */
    private void loadFormulas() {
        showLoading(R.string.loading);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<FormulaItemList>() {

            @Override
            public void onSuccess(FormulaItemList formulaItemList) {
                totalCount = formulaItemList.getCount();
                formulaAdapter = new FormulaListAdapter(getContext(), formulaItemList.getDatas(), R.layout.adapter_formula_item);
                Log.i(logTag, "totalCount : " + totalCount +
                        ",current count :" + formulaItemList.getCount());
                listView.setAdapter(formulaAdapter);
                listView.setOnItemClickListener(itemClickListener);
                // After page 1 arrives the index becomes 2, the page loadMore will ask for next.
                // On error the index and the current adapter stay as they were.
                search.setPageIndex(search.getPageIndex() + 1);
                hideLoading();
            }

            @Override
            public FormulaItemList call() throws ApiException {
                return loadList();
            }

            @Override
            public void onError(int errorCode, String msg) {
                showToast("网络异常，请稍候再试");
                hideLoading();
            }
        });
    }

    private FormulaItemList loadList() throws ApiException {
        return ApiService.getFormulaList(search);
    }

    private void loadMore() {
        // The footer is added and item clicks are switched off until this request ends. Every
        // outcome below removes the footer again and clears loading.
        listView.addFooterView(loadingFooter);
        listView.setOnItemClickListener(null);
        showLoading(R.string.loading);
        // The rows and page this request is for; a new search meanwhile replaces both.
        final FormulaListAdapter adapter = formulaAdapter;
        final int page = search.getPageIndex();
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<FormulaItemList>() {

            @Override
            public void onSuccess(FormulaItemList formulaItemList) {
                // Suppose loadMore captured page 3, then a chip removal reloaded the list. reload
                // reset the index to 1, and page 1's success built a new adapter, so one of these
                // tests fails. The late page is then thrown away instead of being appended to the
                // new list.
                if (adapter != formulaAdapter || page != search.getPageIndex()) {
                    loading = false;
                    listView.removeFooterView(loadingFooter);
                    return;
                }
                // The server total is refreshed on every page, so the end check in onBottomReached
                // follows changes on the server.
                totalCount = formulaItemList.getCount();
                formulaAdapter.addItems(formulaItemList.getDatas());
                Log.i(logTag, "totalCount : " + totalCount +
                        ",current count :" + formulaAdapter.getCount());
                listView.setOnItemClickListener(itemClickListener);
                // The page index moves from N to N+1 only on success, so after an error the same
                // page is requested again on the next bottom event.
                search.setPageIndex(search.getPageIndex() + 1);
                loading = false;
                listView.removeFooterView(loadingFooter);
                hideLoading();

            }

            @Override
            public FormulaItemList call() throws ApiException {
                return loadNextList();
            }

            @Override
            public void onError(int errorCode, String msg) {
                showToast("网络异常，请稍候再试");
                listView.setOnItemClickListener(itemClickListener);
                loading = false;
                listView.removeFooterView(loadingFooter);
                hideLoading();
            }
        });
    }

    private FormulaItemList loadNextList() throws ApiException {
        return ApiService.getFormulaList(search);
    }

    /**
     * Opens FormulaDetailActivity with the tapped formula's id under ex_key_formula_id. Any
     * exception from the lookup or the launch is caught and reported with a toast.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                FormulaItem formulaItem = formulaAdapter.getItem(position);
                startActivity(new Intent(getContext(), FormulaDetailActivity.class)
                        .putExtra("ex_key_formula_id", formulaItem.getId())
                );
                animateTransition();
            } catch (Exception e) {
                e.printStackTrace();
                showToast("获取详情失败，请重试！");
            }
        }
    };
}
