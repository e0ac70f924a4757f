/*
 * Reached from the WeChat and QQ buttons, with the phone typed on the first page. It shows that
 * phone and sends a code on open and on resend. The login button is enabled only while a name is
 * entered and the code has at least six characters. Login checks the code and then submits the
 * name for the cached user's id. It writes the returned user info into the cached LoginInfo, then
 * closes with RESULT_OK.
 */
package com.velvalix.app.ui.activity;

import android.app.Activity;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.listener.SimpleTextWatcher;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.ui.widget.SendCodeController;
import com.velvalix.app.util.LoginCache;

/**
 * 补充资料页面---RegisterSupplementUserInfoActivity<br/>
 * <p>
 * 包含：<br/>
 * 1、微信登录、QQ登录  注册完成关闭页面<br/>
 */
public class RegisterSupplementUserInfoActivity extends HeaderActivity implements View.OnClickListener {


    private EditText userNameInput;
    private TextView phoneView;
    private TextView sendCodeView;
    private EditText codeInput;
    private Button loginButton;

    private String phoneNumber;

    /**
     * Created in loadData and cancelled in onDestroy.
     */
    private SendCodeController codeSender;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_supplement_user_info;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_register_supplement_user_info;
    }

    @Override
    public void initViews() {
        userNameInput = findViewById(R.id.userNameET);
        phoneView = findViewById(R.id.phoneTV);
        sendCodeView = findViewById(R.id.sendCodeBtn);
        codeInput = findViewById(R.id.codeET);
        loginButton = findViewById(R.id.loginBtn);
    }

    @Override
    public void setListeners() {

        userNameInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);

        sendCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // The WeChat and QQ buttons pass the phone typed on the register page.
        phoneNumber = getIntent().getStringExtra("ex_key_phone");
        phoneView.setText(phoneNumber);

        codeSender = new SendCodeController(
                activity,
                phoneNumber,
                1,
                sendCodeView);

        //初始化的时候发送一次验证码
        sendCode();
    }

    /**
     * Initialized as a field, so it already exists when setListeners attaches it to both inputs.
     * For example, name "a" with code "12345" keeps login disabled, while code "123456" enables
     * it; the six is fixed here and not read from resources.
     */
    SimpleTextWatcher inputWatcher
            = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            int nameLength = userNameInput.getText().length();
            int codeLength = codeInput.getText().length();

            if (nameLength > 0 && codeLength >= 6) {
                loginButton.setEnabled(true);
            }
            else
                loginButton.setEnabled(false);
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sendCodeBtn:
                Log.i(tag, "onClick sendCodeBtn");

                sendCode();
                break;

            case R.id.loginBtn:
                // Copied into a final local so the request callback can read it.
                final String code = codeInput.getText().toString();
                showLoading(R.string.loading_check_phone_code);
                HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {
                    @Override
                    public void call() throws ApiException {
                        // The code check comes first in the same call, so if it throws, the name
                        // is never submitted and the cache stays untouched.
                        ApiService.checkSmsCode(phoneNumber, code, 1);

                        // 向服务器提交用户名
                        LoginInfo result = ApiService.modifyName(
                                LoginCache.loadLoginInfo().getUserInfo().getId(),
                                userNameInput.getText().toString());
                        Log.i(tag, "modifyName result : " + result);

                        // 更新本地缓存
                        LoginInfo oldInfo = LoginCache.loadLoginInfo();
                        // The cached LoginInfo is reloaded and only its user info is replaced, so
                        // the other stored login fields are kept. This step depends on a login
                        // already being cached, as does the id lookup above.
                        oldInfo.setUserInfo(result.getUserInfo());
                        LoginCache.saveLoginInfo(oldInfo);
                    }

                    @Override
                    public void onSuccess() {
                        // Everything, including the cache update, already happened inside call(),
                        // so success only needs to hide the loading indicator and close the page.
                        dismissLoading();
                        setResult(Activity.RESULT_OK);
                        finish();
                        slideInFromRight();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        dismissLoading();
                        showErrorMessage(message);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled after super.onDestroy so the controller's countdown timer does not keep
        // running once the page is gone.
        codeSender.cancelTimer();
    }

    /**
     * Shared by loadData, which sends the first code, and by the resend button.
     */
    private void sendCode() {
        codeSender.sendCode();
    }
}
