/*
 * Profile screen that shows the avatar, company name, nickname, phone and address, and opens an
 * editor for each field or an image picker for the avatar. Each onResume fetches the user info
 * from the server. showUserInfo both fills the views and writes that UserInfo back into the cached
 * login info, which the editor screens read. A picked image returns through onActivityResult with
 * request code 1 and is uploaded; the LoginInfo the server returns is shown the same way. A failed
 * upload or refresh offers a retry that repeats the same call.
 */
package com.velvalix.app.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.velvalix.app.listener.DialogCallback;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.ui.widget.CircleCropTransformation;
import com.velvalix.app.util.LoginCache;

public class AccountUserInfoActivity extends HeaderActivity {

    private ImageView headerImage;
    private TextView companyView;
    private TextView nameView;
    private TextView telView;
    private TextView addressView;

    private void showUserInfo(UserInfo userInfo) {
        // Glide loads the avatar URL into the header image with a circular crop.
        Glide.with(activity)
                .load(userInfo.getAvatar())
                .transform(new CircleCropTransformation(activity))
                .into(headerImage);

        companyView.setText(userInfo.getName());
        nameView.setText(userInfo.getNickName());

        String phone = userInfo.getPhone();
        if(!TextUtils.isEmpty(phone)) {
            // Masks characters 3 to 6: an 11-digit 13812345678 becomes 138****5678. Requires at
            // least 7 characters for substring(7).
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
            telView.setText(phone);
        } else {
            // With no phone, the tel value is shown as is, without masking.
            telView.setText(userInfo.getTel());
        }

        addressView.setText(userInfo.getAddress());

        // Saving this UserInfo into the cache is what lets the modify screens and
        // AccountSettingActivity read the current values.
        LoginInfo loginInfo = LoginCache.loadLoginInfo();
        loginInfo.setUserInfo(userInfo);
        LoginCache.saveLoginInfo(loginInfo);
    }

    private void uploadAvatar(final String avatarPath) {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<LoginInfo>() {
            @Override
            public LoginInfo call() throws ApiException {
                // avatarPath is the value the picker returned under ex_key_image_url.
                return ApiService.modifyAvatar(LoginCache.loadLoginInfo().getUserInfo().getId(), avatarPath);
            }

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // Only the UserInfo part of the returned LoginInfo is used; showUserInfo puts it
                // into the existing cached login info.
                showUserInfo(loginInfo.getUserInfo());
            }

            @Override
            public void onError(int errorCode, String message) {
                showSelectDialogWithTitle(R.string.tip, getString(R.string.tip_upload_image_fail, message),
                        R.string.retry, R.string.cancel, new DialogCallback() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }

                            @Override
                            public void onShow(DialogInterface dialog) {
                                // Retry calls uploadAvatar again with the same path, so each new
                                // failure brings up the dialog again.
                                uploadAvatar(avatarPath);
                            }
                        });
            }
        });
    }

    private void refreshUserInfo() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<UserInfo>() {
            @Override
            public UserInfo call() throws ApiException {
                return ApiService.getUserInfo(LoginCache.loadLoginInfo().getUserInfo().getId());
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                showUserInfo(userInfo);
            }

            @Override
            public void onError(int errorCode, String message) {
                // Confirming retries the request, so a lasting failure keeps showing this dialog.
                showConfirmDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshUserInfo();
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_user_info;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_account_user_info;
    }

    @Override
    public void initViews() {
        headerImage = findViewById(R.id.headerIV);
        companyView = findViewById(R.id.companyTV);
        nameView = findViewById(R.id.nameTV);
        telView = findViewById(R.id.telTV);
        addressView = findViewById(R.id.addressTV);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.headerFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult checks for the picked image.
                startActivityForResult(new Intent(activity, ImagePickerActivity.class), 1);
                // 0 and 0 turn off the transition animation for the picker.
                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.companyFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AccountModifyNameActivity.class));
                slideInFromRight();
            }
        });

        findViewById(R.id.modifyNickNameFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AccountModifyNickNameActivity.class));
                slideInFromRight();
            }
        });

        findViewById(R.id.bindPhoneFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, BindPhoneCheckOldPhoneActivity.class));
                slideInFromRight();
            }
        });

        findViewById(R.id.companyAddressFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AccountModifyAddressActivity.class));
                slideInFromRight();
            }
        });
    }

    /**
     * Left empty because onResume, which also runs on first show, fills the views through
     * refreshUserInfo.
     */
    @Override
    public void loadData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        switch (requestCode) {
            case 1:
                // A cancelled pick or a missing result intent uploads nothing.
                if(resultCode == Activity.RESULT_OK && data != null) {
                    String imageUrl = data.getStringExtra("ex_key_image_url");
                    Log.i(tag, "image url :" + imageUrl);
                    uploadAvatar(imageUrl);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after each return from an editor, so a field saved there on the server shows up
        // here and in the cache.
        refreshUserInfo();
    }
}
