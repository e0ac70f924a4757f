/*
 * City picker. loadData builds the index list with a hot-city header first, sets up the header
 * adapter, list adapter, sticky-title decoration and side index bar, and then starts loadCities.
 * loadCities fetches a hot list and a full list in one background call. On success the full list
 * is sorted and given to the adapter, the index bar and the decoration, and the hot list fills the
 * header. Tapping any city returns its id and name with RESULT_OK and finishes; a failed load
 * offers a retry dialog.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.city.adapter.CityHeaderAdapter;
import com.velvalix.app.city.adapter.CityHotHeaderAdapter;
import com.velvalix.app.city.adapter.CityListAdapter;
import com.velvalix.app.city.index.BaseCityHandler;
import com.velvalix.app.city.model.CityBean;
import com.velvalix.app.city.model.CityHeaderBean;
import com.velvalix.app.city.model.CityVO;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.AreaList;
import com.velvalix.app.util.AccountUtil;
import com.google.gson.Gson;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends HeaderActivity {
    private RecyclerView recyclerView;
    private TextView sideBarHint;
    private IndexBar indexBar;
    //数据源
    private List<CityHeaderBean> headerBeans;
    private List<CityBean> cityBeans;
    /**
     * A shared list: the hot header is added first in loadData and the sorted cities are appended
     * after it in setCityData. The index bar and the decoration both read this same list.
     */
    private List<com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean> indexItems;
    private LinearLayoutManager layoutManager;

    private CityListAdapter cityAdapter;
    private CityHeaderAdapter headerAdapter;
    private com.mcxtzhang.indexlib.suspension.SuspensionDecoration indexDecoration;
    /**
     * This one listener is given to both adapters, so it handles taps on the header's hot cities
     * and on the main list alike.
     */
    private BaseCityHandler itemClickListener = new BaseCityHandler() {
        private Gson gson = new Gson();

        @Override
        public void onItemClick(ViewGroup parent, View view, CityBean value, int position) {
            Log.i(tag, "onItemClick position : " + position + " , value : " + gson.toJson(value));
            Intent data = new Intent();
            // The chosen area goes back to the starting screen as these two extras on the result
            // intent.
            data.putExtra("ex_key_area_id",value.getId());
            data.putExtra("ex_key_area_name",value.getName());
            setResult(RESULT_OK,data);
            finish();
        }
    };

    private void updateHotCities(ArrayList<CityBean> hotCityList) {
        //添加 头部 的 热门城市
        CityHeaderBean header = headerBeans.get(0);
        header.getCityList().clear();
        header.getCityList().addAll(hotCityList);
        headerAdapter.notifyItemRangeChanged(0, 1);
    }

    private void setCityData(ArrayList<CityBean> cityList) {
        // A new list is created here while cityAdapter was built with the earlier (null)
        // cityBeans, so setItems passes the data to it.
        cityBeans =new ArrayList<>();
        cityBeans.addAll(cityList);
        // The list is sorted before it reaches the adapter and the index list, so the rows and the
        // index letters follow the same order.
        indexBar.getDataHelper().sortSourceDatas(cityBeans);
        cityAdapter.setItems(cityBeans);
        headerAdapter.notifyDataSetChanged();
        // The cities are appended after the header already added in loadData, so the header stays
        // at index 0, ahead of every city.
        indexItems.addAll(cityBeans);
        indexBar.setmSourceDatas(indexItems)
                .invalidate();
        indexDecoration.setmDatas(indexItems);
    }

    private void loadCities() {
        showLoading(R.string.loading);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<CityVO>() {
            @Override
            public CityVO call() throws ApiException {
                return fetchCities();
            }

            public CityVO fetchCities() throws ApiException {
                // Both requests run inside one call(), so onSuccess runs only if both succeed. An
                // ApiException from either one goes to onError.
                AreaList hotData = ApiService.getAreaList(1, 1, 0);
                AreaList data = ApiService.getAreaList(null, 1, 0);
                ArrayList<CityBean> hotCityList = AccountUtil.toCityList(hotData);
                ArrayList<CityBean> cityList = AccountUtil.toCityList(data);
                return new CityVO(hotCityList, cityList);
            }

            @Override
            public void onError(int code, String errMsg) {
                dismissLoading();
                // Confirming the dialog calls loadCities again, which shows the loading indicator
                // once more and repeats both requests.
                showConfirmDialog("获取城市信息失败,请重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadCities();
                    }
                });
            }

            @Override
            public void onSuccess(CityVO vo) {
                dismissLoading();
                setCityData(vo.getCityList());
                updateHotCities(vo.getHotCity());
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_select_city;
    }

    @Override
    public void initViews() {
        sideBarHint = findViewById(R.id.tvSideBarHint);
        indexBar = findViewById(R.id.indexBar);
        recyclerView = findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void loadData() {
        indexItems = new ArrayList<>();
        headerBeans = new ArrayList<>();
        //添加 头部 的 热门城市
        CityHeaderBean header = new CityHeaderBean(new ArrayList<CityBean>(), "热门城市", "热");
        headerBeans.add(header);
        indexItems.addAll(headerBeans);

        cityAdapter =new CityListAdapter(this, R.layout.select_city_select_city, cityBeans);

        headerAdapter =  new CityHotHeaderAdapter(activity, cityAdapter, itemClickListener);

        cityAdapter.setItemListener(itemClickListener);
        headerAdapter.addHeaderItem(0, R.layout.select_city_item_header_hot, header);
        // Title height (35dp) and font size (14sp) are converted to pixels for the current
        // display. At density 2.0 and the default font scale they become 70px and 28px.
        recyclerView.addItemDecoration(indexDecoration = new com.mcxtzhang.indexlib.suspension.SuspensionDecoration(this, indexItems)
                .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()))
                .setColorTitleBg(0xffefefef)

                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()))
                .setColorTitleFont(activity.getResources().getColor(R.color.grey7a))
                .setHeaderViewCount(headerAdapter.getHeaderCount() - headerBeans.size()));

        recyclerView.setAdapter(headerAdapter);

        // The index bar gets the list's layout manager and the same header offset as the
        // decoration, so both map index entries to the same rows.
        indexBar.setmPressedShowTextView(sideBarHint)//如果有HeaderView 需要使用到HeaderRecyclerViewAdapter
                .setNeedRealIndex(true)
                .setmLayoutManager(layoutManager)
                .setHeaderViewCount(headerAdapter.getHeaderCount() - headerBeans.size());
        // The load starts last, after the adapters and index structures exist, because onSuccess
        // writes into them.
        loadCities();
    }
}
