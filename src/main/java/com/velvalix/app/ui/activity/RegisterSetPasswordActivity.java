/*
 * Last step of phone registration: two password fields share one watcher that enables confirm only
 * when both match and are not empty. Confirm calls ApiService.register with the phone from the
 * intent and the password. On success it stores the returned LoginInfo in LoginCache and finishes
 * with RESULT_OK, so the earlier pages close in turn. On failure it shows the server message and
 * keeps the page open.
 */
package com.velvalix.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.listener.SimpleTextWatcher;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.util.LoginCache;
import com.google.gson.Gson;

/**
 * 注册设置密码页面---RegisterSetPasswordActivity<br/>
 * <p>
 * 包含：<br/>
 * 1、注册成功关闭页面<br/>
 */
public class RegisterSetPasswordActivity extends HeaderActivity {

    private EditText passwordInput;
    private EditText passwordAgainInput;
    private Button confirmButton;

    private String phoneNumber;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_set_password;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_register_set_password;
    }

    @Override
    public void initViews() {
        passwordInput = findViewById(R.id.pwdTV);
        passwordAgainInput = findViewById(R.id.pwdAgainTV);
        confirmButton = findViewById(R.id.confirmBtn);

    }

    @Override
    public void setListeners() {
        // 检查两次输入密码是否一致, 决定"确定"按钮是否可点
        SimpleTextWatcher matchWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String password = passwordInput.getText().toString();
                String passwordAgain = passwordAgainInput.getText().toString();
                if (passwordAgain.equals(password) && passwordAgain.length() > 0) {
                    confirmButton.setEnabled(true);
                }
                else {
                    confirmButton.setEnabled(false);
                }
            }
        };
        passwordInput.addTextChangedListener(matchWatcher);
        passwordAgainInput.addTextChangedListener(matchWatcher);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first field is sent, because the enabled button already means both
                // fields matched.
                final String password = passwordInput.getText().toString();

                showLoading(R.string.loading_register);
                HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<LoginInfo>() {
                    @Override
                    public LoginInfo call() throws ApiException {
                        return ApiService.register(phoneNumber, password);
                    }

                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        Log.i(tag, "注册成功:" + new Gson().toJson(loginInfo));
                        // The login is cached before this page finishes, so the user counts as
                        // logged in once the chain closes.
                        LoginCache.saveLoginInfo(loginInfo);

                        dismissLoading();
                        showErrorTip(R.string.tip_register_success);
                        // The RESULT_OK reaches the code page's onActivityResult under request 1,
                        // which forwards it to the first page.
                        setResult(Activity.RESULT_OK);
                        finish();
                        slideInFromRight();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // The page stays open with its input, so the user can change the password
                        // and tap confirm again.
                        showErrorMessage(message);
                        dismissLoading();
                    }
                });
            }
        });
    }

    @Override
    public void loadData() {
        // The phone comes from the code page and is used only by the register call.
        phoneNumber = getIntent().getStringExtra("ex_key_phone");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult() called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        switch (requestCode) {
            case 1://注册页面间接返回↓↓↓

                if (resultCode == Activity.RESULT_OK) {
                    Log.i(tag, "onActivityResult: 注册成功 结束页面");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
