/*
 * Shows the account tab: the logged-in user's avatar, name, verify status and credit points, plus
 * entries to the account's screens. The view state comes from LoginCache. refreshLoginView rereads
 * the cache, and onResume follows it with loadUserInfo, which fetches fresh user info, writes it
 * back to the cache and refreshes again. Most entries check AccountUtil.isLoggedIn first and show
 * a toast instead of opening their screen. The login entry instead starts LoginActivity for a
 * result, which onActivityResult turns into a refresh.
 */
package com.velvalix.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.ui.activity.AccountSettingActivity;
import com.velvalix.app.ui.activity.CreditManagerActivity;
import com.velvalix.app.ui.activity.HelpListActivity;
import com.velvalix.app.ui.activity.LoginActivity;
import com.velvalix.app.ui.activity.OrderListActivity;
import com.velvalix.app.ui.activity.PriceManagerActivity;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.LoginCache;

public class AccountFragment extends BaseFragment {

    private ImageView headerImage;
    private TextView accountNameView;
    private TextView verifyStatusView;
    private TextView creditPointsView;

    /**
     * A copy of the cached login, replaced on each refreshLoginView; loadUserInfo reads it, so the
     * refresh must run first.
     */
    private LoginInfo loginInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initView(View rootView) {
        headerImage = findViewById(R.id.headerIV);
        accountNameView = findViewById(R.id.accountNameTV);
        verifyStatusView = findViewById(R.id.verifyStatusTV);
        creditPointsView = findViewById(R.id.creditPointsTV);
    }

    @Override
    protected void initListener() {

        findViewById(R.id.loginFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountUtil.isLoggedIn()){
                    final Intent intent = new Intent(getContext(), LoginActivity.class);
                    // Request code 1 is the case handled in onActivityResult.
                    startActivityForResult(intent, 1);
                }else{
                    final Intent intent = new Intent(getContext(), AccountSettingActivity.class);
                    startActivity(intent);
                }
                // Runs after either start, so the slide animation applies to whichever screen
                // opened.
                animateTransition();
            }
        });

        findViewById(R.id.accountSettingFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same login guard comes before every entry except help and login.
                if(!AccountUtil.isLoggedIn()){
                    showMessageResource(R.string.tip_has_not_login);
                    return;
                }
                final Intent intent = new Intent(getContext(), AccountSettingActivity.class);
                startActivity(intent);
                animateTransition();
            }
        });

        findViewById(R.id.priceManagerFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountUtil.isLoggedIn()){
                    showMessageResource(R.string.tip_has_not_login);
                    return;
                }
                final Intent intent = new Intent(getContext(), PriceManagerActivity.class);
                startActivity(intent);
                animateTransition();
            }
        });

        findViewById(R.id.orderManagerFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountUtil.isLoggedIn()){
                    showMessageResource(R.string.tip_has_not_login);
                    return;
                }
                final Intent intent = new Intent(getContext(), OrderListActivity.class);
                startActivity(intent);
                animateTransition();
            }
        });

        findViewById(R.id.creditPointFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountUtil.isLoggedIn()){
                    showMessageResource(R.string.tip_has_not_login);
                    return;
                }
                final Intent intent = new Intent(getContext(), CreditManagerActivity.class);
                startActivity(intent);
                animateTransition();
            }
        });

        findViewById(R.id.helpFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help can be opened without logging in.
                final Intent intent = new Intent(getContext(), HelpListActivity.class);
                startActivity(intent);
                animateTransition();
            }
        });

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        switch (requestCode) {
            case 1:
                // Only a successful login refreshes here; after a cancelled login, onResume still
                // refreshes on return.
                if (resultCode == Activity.RESULT_OK) {
                    refreshLoginView();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: refreshLoginView loads loginInfo from the cache, and loadUserInfo then
        // needs it.
        refreshLoginView();
        loadUserInfo();
    }

    private void loadUserInfo() {
        // With no cached user there is no id to query, so nothing is fetched.
        if (loginInfo == null || loginInfo.getUserInfo() == null) {
            return;
        }
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<UserInfo>() {
            @Override
            public UserInfo call() throws ApiException {
                return fetchUserInfo();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // A failed refresh is only logged; the cached view stays as it is.
                Log.e(logTag, "getUserInfo onError : " + errMsg);
            }

            @Override
            public void onSuccess(UserInfo data) {
                // The fetched user replaces the cached one and is saved before refreshLoginView
                // rereads the cache, so the view shows the new data.
                loginInfo.setUserInfo(data);
                LoginCache.saveLoginInfo(loginInfo);
                refreshLoginView();
            }

            public UserInfo fetchUserInfo() throws ApiException {
                return ApiService.getUserInfo(loginInfo.getUserInfo().getId());
            }
        });
    }

    private void refreshLoginView() {
        // Always rereads the cache, replacing the field, so a logout elsewhere shows as not logged
        // in; a login without user info has nothing else to show.
        loginInfo = LoginCache.loadLoginInfo();
        if (loginInfo == null || loginInfo.getUserInfo() == null) {
            headerImage.setImageResource(R.mipmap.icon_account_header_default);
            accountNameView.setText(R.string.tip_account_name_not_login);
            verifyStatusView.setText(null);
            creditPointsView.setText(null);
        } else {
            UserInfo userInfo = loginInfo.getUserInfo();
            // Picks how the account name is shown: type "phone" masks the number, and any other
            // type shows the nickname.
            String identityType = loginInfo.getIdentityType();

            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                Glide.with(this).load(userInfo.getAvatar()).into(headerImage);
            } else {
                headerImage.setImageResource(R.mipmap.icon_account_header_default);
            }

            if (identityType.equals("phone")) {
                String phone = userInfo.getPhone();
                // Keeps the first three characters and everything from index 7, replacing indexes
                // 3 to 6 with four stars; 12345678901 becomes 123****8901. The phone needs at
                // least 7 characters.
                String name = phone.substring(0, 3) + "****" + phone.substring(7);
                accountNameView.setText(name);
            } else {
                accountNameView.setText(userInfo.getNickName());
            }

            verifyStatusView.setText(AccountUtil.getAuthStatusText(userInfo.getVerifyStatus()));
            // The credit score is formatted into the account_info_credit_points string.
            creditPointsView.setText(getString(R.string.account_info_credit_points, userInfo.getCreditScore()));
        }
    }
}
