/*
 * Main screen: a ViewPager of five fragments (home, price type, foundry, panorama, account) driven
 * by a RadioGroup tab bar. The tab listener and the page listener each update the other, so
 * tapping a tab and swiping pages stay in step. A separate foundryRealRadio button mirrors the
 * foundry tab. Each onResume fetches a hot product name and the unread message count. Each value
 * is sent as a broadcast and stored in AppPreferences, so fragments get it whether they listen now
 * or read it later. Public methods let fragments switch tabs, and HomeFragment is given this
 * activity as its host for that.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.MessageList;
import com.velvalix.app.model.OrderHotProduct;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.ui.adapter.FragmentListPagerAdapter;
import com.velvalix.app.ui.fragment.AccountFragment;
import com.velvalix.app.ui.fragment.FoundryFragment;
import com.velvalix.app.ui.fragment.HomeFragment;
import com.velvalix.app.ui.fragment.PanoramaFragment;
import com.velvalix.app.ui.fragment.PriceTypeFragment;
import com.velvalix.app.util.AppPreferences;
import com.velvalix.app.util.LoginCache;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends CommActivity {

    private RadioGroup tabGroup;

    private RadioButton homeRadio;

    private RadioButton priceRadio;

    private RadioButton foundryRadio;

    private RadioButton panoramaRadio;

    private RadioButton myRadio;

    /**
     * Not handled by the tab cases in onCheckedChanged. It is kept checked only while the foundry
     * tab is selected, and tapping it selects that tab.
     */
    private RadioButton foundryRealRadio;

    private ViewPager viewPager;

    /**
     * Holds the PanoramaFragment at page 3 so showPanoramaById can pass it a selection.
     */
    private PanoramaFragment panoramaFragment;

    /**
     * Set from LoginCache in fetchMessageCount before the request starts, and read by that request
     * for the user id.
     */
    private UserInfo userInfo;


    private void setTabIcon(RadioButton radioButton, int drawableRes, int imageSizePx) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        // setCompoundDrawables draws nothing for a drawable without bounds. This sets a square of
        // imageSizePx on each side.
        drawable.setBounds(0, 0, imageSizePx, imageSizePx);
        radioButton.setCompoundDrawables(null, drawable, null, null);
    }

    private void setCurrentPage(int pagePosition) {
        viewPager.setCurrentItem(pagePosition);
    }


    /**
     * Failures are ignored here, so the previous hot search key stays in use.
     */
    private void fetchHotSearchKey() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {

            @Override
            public void onError(int code, String errorMessage) {
            }

            @Override
            public void onSuccess(Object result) {
                handleHotProduct((OrderHotProduct) result);
            }

            @Override
            public Object call() throws ApiException {
                return requestHotProduct();
            }

            /**
             * request hot product
             */
            public OrderHotProduct requestHotProduct() throws ApiException {
                return ApiService.getHotOrderProduct();
            }

            /**
             * handle hot product
             */
            public void handleHotProduct(OrderHotProduct orderHotProduct) {
                // 取出第一个
                String productName = orderHotProduct.getDatas().get(0).getProductName();
                Intent intent = new Intent("broadcast_hot_search_key");
                intent.putExtra("ex_key_hot_search_key", productName);
                sendBroadcast(intent);
                Log.i(tag, "发送 hot search key 广播 key : " + productName);
                // Stored as well as broadcast, so a fragment created after the broadcast can still
                // read the key.
                AppPreferences.setHotSearchKey(productName);
            }
        });
    }

    /**
     * fetch message count
     */
    private void fetchMessageCount() {
        LoginInfo loginInfo = LoginCache.loadLoginInfo();
        // When no one is logged in the count is set to 0 without a request or a broadcast.
        if (loginInfo == null || loginInfo.getUserInfo() == null) {
            AppPreferences.setMessageListCount(0);
            return;
        }

        userInfo = loginInfo.getUserInfo();
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {

            @Override
            public void onError(int code, String errorMessage) {
                // The confirm button retries by calling fetchMessageCount again, which rereads the
                // login cache first.
                showConfirmDialog(errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fetchMessageCount();
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                handleMessageList((MessageList) result);
            }

            @Override
            public Object call() throws ApiException {
                return requestMessageList();
            }

            /**
             * request messageList
             */
            public MessageList requestMessageList() throws ApiException {
                return ApiService.getMessageList(userInfo.getId(), null, 1, 1, 1);
            }

            /**
             * handle messageList
             */
            public void handleMessageList(MessageList messageList) {
                // Only the response's total count is used, not its items.
                int count = messageList.getCount();
                Log.i(tag, "getMessageList onSuccess count : " + count);
                Intent intent = new Intent("broadcast_message_list_count_key");
                intent.putExtra("ex_key_message_list_count", count);
                sendBroadcast(intent);
                Log.i(tag, "发送消息数量广播count : " + count);
                // Stored for later readers as well as broadcast to live listeners under
                // "broadcast_message_list_count_key".
                AppPreferences.setMessageListCount(count);
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        tabGroup = findViewById(R.id.radioGroup);
        homeRadio = findViewById(R.id.btnHome);
        priceRadio = findViewById(R.id.btnPrice);
        foundryRadio = findViewById(R.id.btnFoundry);
        panoramaRadio = findViewById(R.id.btnPanorama);
        myRadio = findViewById(R.id.btnMy);
        foundryRealRadio = findViewById(R.id.btnFoundryReal);

        viewPager = findViewById(R.id.viewPager);
        List<Fragment> fragments = new ArrayList<Fragment>();
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setMainActivity(this);
        fragments.add(homeFragment);
        fragments.add(new PriceTypeFragment());
        fragments.add(new FoundryFragment());
        panoramaFragment = new PanoramaFragment();
        fragments.add(panoramaFragment);
        fragments.add(new AccountFragment());

        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));

        // dynamic set icon size
        initTabIcons();
    }

    @Override
    public void bindListeners() {
        foundryRealRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the foundry tab runs onCheckedChanged, which switches to page 2 and
                // checks this button again.
                tabGroup.check(R.id.btnFoundry);
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // check() first reports the tab it unchecks; only the checked tab picks the page
                if (!((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    return;
                }
                // Cleared first for every tab and checked again only in the foundry case, so it is
                // on exactly when page 2 is chosen.
                foundryRealRadio.setChecked(false);
                switch (checkedId) {
                    case R.id.btnHome:
                        // setCurrentPage calls onPageSelected, which checks the same tab again.
                        // RadioGroup ignores a check of the already checked id, so the two
                        // listeners do not loop.
                        setCurrentPage(0);
                        break;
                    case R.id.btnPrice:
                        setCurrentPage(1);
                        break;
                    case R.id.btnFoundry:
                        foundryRealRadio.setChecked(true);
                        setCurrentPage(2);
                        break;
                    case R.id.btnPanorama:
                        setCurrentPage(3);
                        break;
                    case R.id.btnMy:
                        setCurrentPage(4);
                        break;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step after a swipe. The resulting tab change calls
                // setCurrentPage for the page that is already shown.
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.btnHome);
                        break;
                    case 1:
                        tabGroup.check(R.id.btnPrice);
                        break;
                    case 2:
                        tabGroup.check(R.id.btnFoundry);
                        break;
                    case 3:
                        tabGroup.check(R.id.btnPanorama);
                        break;
                    case 4:
                        tabGroup.check(R.id.btnMy);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        // Checking home runs the tab listener, so page 0 and the foundry button state are set at
        // startup.
        tabGroup.check(R.id.btnHome);
    }

    public void showPanoramaById(long panoramaTopId) {
        // The page is switched before the selection is passed on, and the id goes straight to the
        // panorama fragment.
        setCurrentPage(3);
        panoramaFragment.setSelectedId(panoramaTopId);
    }

    public void showPriceTab() {
        setCurrentPage(1);
    }

    public void showFoundryTab() {
        setCurrentPage(2);
    }

    // dynamic calculate tab icon size
    private void initTabIcons() {
        // One dimension is used for every tab, so all five icons are the same square size.
        int imageSize = getResources().getDimensionPixelSize(R.dimen.main_footer_radio_image_size);
        setTabIcon(homeRadio, R.drawable.selector_main_btn_home, imageSize);
        setTabIcon(priceRadio, R.drawable.selector_main_btn_price, imageSize);
        setTabIcon(foundryRadio, R.drawable.selector_main_btn_foundry, imageSize);
        setTabIcon(panoramaRadio, R.drawable.selector_main_btn_panorama, imageSize);
        setTabIcon(myRadio, R.drawable.selector_main_btn_my, imageSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both are fetched on every resume, so the key and the count refresh after the user
        // returns from other screens, for example after logging in.
        fetchHotSearchKey();
        fetchMessageCount();
    }
}
