/*
 * Account settings hub that shows the company verification status and opens the user info,
 * password, linked-account and company authentication screens. loadData shows the status from the
 * cached login info at once. Every onResume then fetches the user info from the server, saves it
 * into that cache and redraws the status. Logging out clears the cached login after the user
 * confirms, then closes the screen.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.listener.DialogCallback;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.LoginCache;

public class AccountSettingActivity extends HeaderActivity {

    private TextView verifyStatusView;

    /**
     * Reads only the cache, so it shows whatever loadUserInfo or another screen last saved.
     */
    private void showVerifyStatus() {
        LoginInfo loginInfo = LoginCache.loadLoginInfo();

        int verifyStatus = loginInfo.getUserInfo().getVerifyStatus();

        verifyStatusView.setText(AccountUtil.getAuthStatusText(verifyStatus));
    }

    private void loadUserInfo() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<UserInfo>() {
            @Override
            public UserInfo call() throws ApiException {
                // The user id comes from the cached login info, so this needs a logged-in user.
                return ApiService.getUserInfo(LoginCache.loadLoginInfo().getUserInfo().getId());
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // Reloads the cached LoginInfo and replaces only its UserInfo, so the other fields
                // of LoginInfo are kept when it is saved back.
                LoginInfo loginInfo = LoginCache.loadLoginInfo();
                loginInfo.setUserInfo(userInfo);
                LoginCache.saveLoginInfo(loginInfo);

                showVerifyStatus();
            }

            @Override
            public void onError(int errorCode, String message) {
                // A failed refresh is only logged; the status already shown from the cache stays.
                Log.e(tag, "getUserInfo onError : " + message);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_setting;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_account_setting;
    }

    @Override
    public void initViews() {
        verifyStatusView = findViewById(R.id.verifyStatusTV);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.accountSettingFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AccountUserInfoActivity.class));
                slideInFromRight();
            }
        });

        findViewById(R.id.modifyPwdFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ModifyPasswordActivity.class));
                slideInFromRight();
            }
        });
        findViewById(R.id.bindOtherAccountFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, BindOtherAccountActivity.class));
                slideInFromRight();
            }
        });

        findViewById(R.id.companyAuthFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the cache at click time, so it reflects the latest refresh. Example: a
                // saved status of 5 opens the unverified screen, 3 opens the details screen, and
                // any value outside 1 to 5 opens nothing.
                int verifyStatus = LoginCache.loadLoginInfo().getUserInfo().getVerifyStatus();
                Log.i(tag, "verifyStatus : " + verifyStatus);

                // 1、5 进入未认证页面；2、3、4 进入认证详情页面
                if(verifyStatus == 1 || verifyStatus == 5) {
                    startActivity(new Intent(activity, CompanyAuthUndoActivity.class));
                    slideInFromRight();
                } else if(verifyStatus == 2
                        || verifyStatus == 3
                        || verifyStatus == 4) {
                    startActivity(new Intent(activity, CompanyAuthDetailActivity.class));
                    slideInFromRight();
                }

            }
        });

        findViewById(R.id.logoutTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is done in the dialog callback's onShow; its onDismiss is empty.
                showSelectDialog(R.string.tip, R.string.account_logout_tip,
                        R.string.confirm, R.string.cancel, new DialogCallback() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }

                            @Override
                            public void onShow(DialogInterface dialog) {
                                // Saving null clears the cached login; the cast picks the
                                // LoginInfo parameter type for the null argument.
                                LoginCache.saveLoginInfo((LoginInfo) null);
                                showTip(R.string.account_logout_success);
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    public void loadData() {
        showVerifyStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including a return from a sub-screen, so a status that changed
        // there is shown here once the server replies.
        loadUserInfo();
    }
}
