/*
 * Builds the home tab from a banner of bundled images and several sections: the user's recent
 * orders, the top names of three rankings, a hot-price table, pages of panorama links and a short
 * news list. Shortcut views open other screens or tabs. initData starts the banner and then calls
 * loadAllSections. Each loader passes HttpRequestUtil.request a callback: its call() fetches from
 * ApiService and its onSuccess rebuilds that section's views. Failures either show a per-section
 * retry dialog, hide the order frame, or post ReqCode to the shared handler, which shows one
 * dialog that reloads every section.
 */
package com.velvalix.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.AdList;
import com.velvalix.app.model.HomeRank;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.NewsList;
import com.velvalix.app.model.OrderDetail;
import com.velvalix.app.model.OrderList;
import com.velvalix.app.model.PanoramaItem;
import com.velvalix.app.model.PanoramaItemList;
import com.velvalix.app.model.ProductPriceItem;
import com.velvalix.app.model.ProductPriceResult;
import com.velvalix.app.model.RankList;
import com.velvalix.app.ui.adapter.NewsDetailAdapter;
import com.velvalix.app.ui.activity.FormulaActivity;
import com.velvalix.app.ui.activity.FoundryActivity;
import com.velvalix.app.ui.activity.LoginActivity;
import com.velvalix.app.ui.activity.NewsDetailActivity;
import com.velvalix.app.ui.activity.NewsListActivity;
import com.velvalix.app.ui.activity.PanoramaAllClassifyActivity;
import com.velvalix.app.ui.activity.RankListActivity;
import com.velvalix.app.ui.activity.SearchActivity;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.DateUtil;
import com.velvalix.app.util.LoginCache;
import com.velvalix.app.util.PriceFormatter;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * initView binds the view fields once, and the load callbacks use them. newsAdapter is kept so
 * that item clicks can look up the tapped news entry.
 */
public class HomeFragment extends MainTabFragment implements View.OnClickListener{
    private Banner banner;
    private View orderInfoFrame;
    private ViewFlipper orderFlipper;
    private TextView richRankName, foundryRankName, purchaseRankName;
    private TableLayout priceTable;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private ListView newsList;
    private ImageView createOrderBtn;
    private NewsDetailAdapter newsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        // The clickable frames wired in initListener are looked up there and are not kept as
        // fields.
        banner = findViewById(R.id.banner);
        orderInfoFrame = findViewById(R.id.orderInfoFrame);
        orderFlipper = findViewById(R.id.viewFlipper);
        richRankName = findViewById(R.id.richRankNameTV);
        foundryRankName = findViewById(R.id.foundryRankName);
        purchaseRankName = findViewById(R.id.purchaseRankNameTV);
        priceTable = findViewById(R.id.priceTable);
        tabLayout = findViewById(R.id.linkViewPagerTab);
        viewPager = findViewById(R.id.linkViewPager);
        newsList = findViewById(R.id.newsList);
        createOrderBtn = findViewById(R.id.createOrderBtn);
    }

    @Override
    protected void initListener() {
        // The banner is given resource ids rather than URLs (see initData), so this loader decodes
        // each id from app resources instead of fetching anything.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                loadBannerImage(context, path, ((ImageView) imageView));
            }
            public void loadBannerImage(Context context, Object path, ImageView imageView){
                Resources resources = context.getResources();
                // The cast holds only because every entry passed to setImages is an Integer
                // resource id. Any other path type would throw ClassCastException here.
                Bitmap bitmap = BitmapFactory.decodeResource(resources, (Integer) path);
                imageView.setImageBitmap(bitmap);
            }
        });
        // Every shortcut, rank frame and "more" link goes to this fragment's onClick, which
        // dispatches on the view id.
        findViewById(R.id.searchView).setOnClickListener(this);
        findViewById(R.id.shortcutSearchPriceFrame).setOnClickListener(this);
        findViewById(R.id.shortcutFoundryFrame).setOnClickListener(this);
        findViewById(R.id.shortcutPanoramaFrame).setOnClickListener(this);
        findViewById(R.id.shortcutFormulaFrame).setOnClickListener(this);
        findViewById(R.id.richRankFrame).setOnClickListener(this);
        findViewById(R.id.foundryRankFrame).setOnClickListener(this);
        findViewById(R.id.purchaseRankFrame).setOnClickListener(this);
        findViewById(R.id.rankBtn).setOnClickListener(this);
        findViewById(R.id.panoramaMoreTV).setOnClickListener(this);
        findViewById(R.id.morePriceBtn).setOnClickListener(this);
        findViewById(R.id.newsMoreTV).setOnClickListener(this);
        createOrderBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The three bundled image ids become the path values that loadBannerImage receives.
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.icon_banner_01);
        images.add(R.mipmap.icon_banner_02);
        images.add(R.mipmap.icon_banner_03);

        banner.setImages(images);
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(6000);
        banner.setIndicatorGravity(6);
        banner.start();

        // The banner is started before any network request, so it still shows if every section
        // fails to load.
        loadAllSections();
    }

    /**
     * Called from initData and again from the shared handler's retry dialog. Each loader therefore
     * replaces or clears what it built before, so a reload does not stack duplicate views.
     */
    private void loadAllSections(){
        loadOrders();
        loadNews();
        loadAds();
        loadPanoramas();
        loadHotPrices();
        loadRanks();
    }

    private void loadPanoramas() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<PanoramaItemList>() {
            @Override
            public void onSuccess(PanoramaItemList panoramaItemList) {
                Log.i(logTag, "panoramaItemList : " + panoramaItemList);
                // Each loop pass adds one page to this creator. For 12 items, i takes 0, 5 and 10,
                // and the pages hold items 0–4, 5–9 and 10–11.
                FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
                ArrayList<PanoramaItem> panoramaItems = panoramaItemList.getDatas();

                // five panorama items per page
                for(int i = 0; i < panoramaItems.size(); i += 5){
                    Bundle extra = new Bundle();
                    ArrayList<PanoramaItem> pageItems = new ArrayList<>();
                    // When exactly five items remain (i + 5 == size), the else branch takes the
                    // same five, so both branches agree. Only a short final page differs.
                    if(i + 5 < panoramaItemList.getDatas().size()){
                        pageItems.addAll(panoramaItems.subList(i, i + 5));
                    } else {
                        pageItems.addAll(panoramaItems.subList(i, panoramaItems.size()));
                    }
                    // PanoramaLinkFragment reads its page back under this same key, so the two
                    // strings must stay equal.
                    extra.putSerializable("ex_key_panorama_item", pageItems);
                    creator.add("", PanoramaLinkFragment.class, extra);
                }
                // An empty list adds no pages, which leaves the pager with an empty adapter. The
                // child fragment manager is used because the pages live inside this fragment.
                FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
                viewPager.setAdapter(adapter);
                tabLayout.setViewPager(viewPager);
            }

            @Override
            public void onError(int code, String msg) {
                // The retry here reloads only the panoramas, not the other sections.
                showDialog(msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadPanoramas();
                    }
                });
            }

            @Override
            public PanoramaItemList call() throws ApiException {
                return ApiService.getProductItems();
            }
        });
    }

    private void loadOrders() {
        // The flipper is cleared first so that a reload, including the handler's retry, never
        // appends orders to those already shown. It also leaves the flipper empty when the user is
        // logged out.
        orderFlipper.removeAllViews();
        LoginInfo loginInfo = LoginCache.loadLoginInfo();
        // With no cached login or no user info, the whole order frame is hidden and no request is
        // made.
        if(loginInfo == null || loginInfo.getUserInfo() == null){
            orderInfoFrame.setVisibility(View.GONE);
        } else {
            // Captured as a final local so that the call() override can read it.
            final long consumerId = loginInfo.getUserInfo().getId();
            HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<OrderList>() {
                @Override
                public OrderList call() throws ApiException {
                    return ApiService.getOrderList(consumerId, null, 1, 3);
                }

                @Override
                public void onSuccess(OrderList orderList) {
                    Log.i(logTag, "getOrderList onSuccess : " + orderList);
                    // A zero count hides the frame and skips the loop. Otherwise the frame is made
                    // visible again, because an earlier load may have hidden it.
                    if(orderList.getCount() == 0){
                        orderInfoFrame.setVisibility(View.GONE);
                        return;
                    } else {
                        orderInfoFrame.setVisibility(View.VISIBLE);
                    }

                    for(OrderDetail orderDetail : orderList.getDatas()){
                        // One inflated child per order; the flipper cycles through these children.
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_home_order_list_flipper, null);
                        TextView orderNoTV = view.findViewById(R.id.orderNoTV);
                        TextView orderStatusTV = view.findViewById(R.id.orderStatusTV);
                        TextView updateTimeTV = view.findViewById(R.id.updateTimeTV);

                        orderNoTV.setText(getString(R.string.order_detail_order_no, orderDetail.getOrderNo()));
                        orderStatusTV.setText(AccountUtil.getOrderStatusText(orderDetail.getStatus()));
                        // An update time that DateUtil cannot parse blanks only that order's time
                        // text instead of dropping the order.
                        try {
                            String updateTime = DateUtil.formatShortDateTime(DateUtil.parseDateTime(orderDetail.getUpdateTime()));
                            Log.i(logTag, "getUpdateTime : " + updateTime);
                            updateTimeTV.setText(updateTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            updateTimeTV.setText(null);
                        }

                        orderFlipper.addView(view);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Order failures stay silent: the frame is hidden and no retry dialog is
                    // shown.
                    orderInfoFrame.setVisibility(View.GONE);
                }
            });
        }
    }

    private void loadRanks() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<HomeRank>() {
            @Override
            public HomeRank call() throws ApiException {
                // Rank types 0, 1 and 2 are fetched one after another inside a single call(). If
                // any of the three throws ApiException, no HomeRank is built and none of the names
                // is updated.
                RankList rich       = ApiService.getRankList(0, 0);
                RankList purchase   = ApiService.getRankList(0, 1);
                RankList foundry    = ApiService.getRankList(0, 2);
                return new HomeRank(rich, purchase, foundry);
            }

            @Override
            public void onSuccess(HomeRank result) {
                // Each ranking shows only its first entry's name. An empty list sets empty text,
                // so a name from an earlier load is not left behind.
                RankList rich       = result.getRich();
                if(rich.getCount() > 0) {
                    richRankName.setText(rich.getDatas().get(0).getRankName1());
                } else {
                    richRankName.setText("");
                }
                RankList foundry    = result.getFoundry();
                if(foundry.getCount() > 0) {
                    foundryRankName.setText(foundry.getDatas().get(0).getRankName1());
                } else {
                    foundryRankName.setText("");
                }
                RankList purchase   = result.getPurchase();
                if(purchase.getCount() > 0) {
                    purchaseRankName.setText(purchase.getDatas().get(0).getRankName1());
                } else {
                    purchaseRankName.setText("");
                }
            }

            @Override
            public void onError(int code, String msg) {
                showDialog(msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadRanks();
                    }
                });
            }
        });
    }

    private void loadHotPrices(){
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<ProductPriceResult>() {
            @Override
            public ProductPriceResult call() throws ApiException {
                return ApiService.getHotProductPrice(5);
            }

            @Override
            public void onSuccess(ProductPriceResult result) {
                Log.i(logTag, "getHotProductPrice : " + new Gson().toJson(result));
                // The first child is the header row. It is saved, all children are removed, and it
                // is added back, so each load rebuilds the body under a single header.
                View headerView = priceTable.getChildAt(0);
                priceTable.removeAllViews();
                priceTable.addView(headerView);

                ArrayList<ProductPriceItem> datas = result.getDatas();
                // A divider follows every row except the last, so three items give row, line, row,
                // line, row. An empty list leaves only the header.
                for(int i = 0; i < datas.size(); i++){
                    ProductPriceItem item = datas.get(i);

                    TableRow tableRow   = (TableRow) LayoutInflater.from(getContext()).inflate(R.layout.adapter_home_new_price_item, null);
                    TextView productNameTV   = tableRow.findViewById(R.id.productNameTV);
                    TextView modelTV         = tableRow.findViewById(R.id.modelTV);
                    TextView areaTV          = tableRow.findViewById(R.id.areaTV);
                    TextView priceStartTV    = tableRow.findViewById(R.id.minPriceTV);
                    TextView sourceTV        = tableRow.findViewById(R.id.sourceTV);

                    productNameTV.setText(item.getProductName());
                    modelTV.setText(item.getModel());
                    areaTV.setText(item.getArea());
                    priceStartTV.setText(PriceFormatter.formatFenToYuan(item.getMinPrice()));
                    sourceTV.setText(item.getSource());
                    priceTable.addView(tableRow);
                    if(i != datas.size() - 1) {
                        View lineView = LayoutInflater.from(getContext()).inflate(R.layout.custom_line_margin_left_15, null);
                        priceTable.addView(lineView);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Unlike the panorama and rank loaders, this posts ReqCode to the shared handler,
                // so several failing sections produce a single dialog.
                handler.sendEmptyMessage(ReqCode);
            }
        });
    }

    private void loadAds(){
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<AdList>() {
            @Override
            public AdList call() throws ApiException {
                return ApiService.getAdList();
            }

            @Override
            public void onSuccess(AdList result) {
                // The ad list is only logged; nothing on screen uses it.
                Log.i(logTag, "success: ad list : " + new Gson().toJson(result));
            }

            @Override
            public void onError(int code, String msg) {
                handler.sendEmptyMessage(ReqCode);
            }
        });
    }

    private void loadNews(){
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<NewsList>() {
            @Override
            public NewsList call() throws ApiException {
                return ApiService.getNewsList(0, null, 3, 1);
            }

            @Override
            public void onSuccess(NewsList result) {
                Log.i(logTag, "news list size : " + result.getDatas().size());
                // The adapter is kept in a field so the click listener below resolves the tapped
                // position against the list it is showing.
                newsAdapter = new NewsDetailAdapter(getContext(), result.getDatas(), R.layout.adapter_news_list_item);
                newsList.setAdapter(newsAdapter);
                newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                        // The tapped entry itself is passed under "ex_key_news_detail".
                        intent.putExtra("ex_key_news_detail", newsAdapter.getItem(position));
                        startActivity(intent);
                        animateTransition();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                handler.sendEmptyMessage(ReqCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        switch (requestCode){
            case ReqCode:
                if(resultCode == Activity.RESULT_OK){
                    createOrderBtn.performClick();
                }
                break;
        }
    }

    /** 获取事件码 */
    private static final int ReqCode = 10;
    /**
     * A single instance whose dialogShowing flag is shared by the hot-price, ad and news loaders
     * that post ReqCode to it.
     */
    private Handler handler = new Handler(){
        private boolean dialogShowing = false;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ReqCode:
                    // Further failures that arrive while the dialog is up are dropped, so news,
                    // ads and prices failing together show one dialog.
                    if(dialogShowing){
                        Log.i(logTag, "提示框已经显示，跳过");
                        return;
                    }
                    dialogShowing = true;
                    showDialog("网络异常请重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is cleared only by this button. After that, every section
                            // reloads, not just the one that failed.
                            dialogShowing = false;
                            loadAllSections();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The "more price" button and the price shortcut both lead to the same tab.
            case R.id.morePriceBtn:
                showPriceTab();
                break;
            /** 搜索 */
            case R.id.searchView:
                startActivity(new Intent(getContext(), SearchActivity.class));
                // Search and the news list open with no transition animation; the other screens
                // use animateTransition.
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.shortcutSearchPriceFrame:
                showPriceTab();
                break;
            case R.id.createOrderBtn:
                // A logged-out user is sent to LoginActivity for a result, and onActivityResult
                // then replays this click.
                if (!AccountUtil.isLoggedIn()) {
                    showMessageResource(R.string.tip_need_login);
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), ReqCode);
                } else {
                    startActivity(new Intent(getContext(), FoundryActivity.class));
                }
                break;
            case R.id.shortcutFoundryFrame:
                showFoundryTab();
                break;
            /** 大盘 */
            case R.id.shortcutPanoramaFrame:
                showPanoramaTab();
                break;
            /** 配方 */
            case R.id.shortcutFormulaFrame:
                startActivity(new Intent(getContext(), FormulaActivity.class));
                animateTransition();
                break;
            /** 榜单 */
            case R.id.rankBtn:
                startActivity(new Intent(getContext(), RankListActivity.class));
                animateTransition();
                break;
            // The rich frame passes 0, the foundry frame passes 2 and the purchase frame passes 1,
            // the rank types the lists are loaded with.
            case R.id.richRankFrame:
                startActivity(new Intent(getContext(), RankListActivity.class)
                        .putExtra("ex_key_rank_list_type", 0));
                animateTransition();
                break;
            case R.id.foundryRankFrame:
                startActivity(new Intent(getContext(), RankListActivity.class)
                        .putExtra("ex_key_rank_list_type", 2));
                animateTransition();
                break;
            case R.id.purchaseRankFrame:
                startActivity(new Intent(getContext(), RankListActivity.class)
                        .putExtra("ex_key_rank_list_type", 1));
                animateTransition();
                break;

            /** 更多按钮 */
            case R.id.panoramaMoreTV:
                startActivity(new Intent(getActivity(), PanoramaAllClassifyActivity.class));
                animateTransition();
                break;
            case R.id.newsMoreTV:
                startActivity(new Intent(getContext(), NewsListActivity.class));
                getActivity().overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-play is paused while the fragment is not resumed and restarted in onResume.
        banner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.startAutoPlay();
    }


}
