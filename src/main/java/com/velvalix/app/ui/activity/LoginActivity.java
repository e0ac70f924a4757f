/*
 * Password login screen that also starts the SMS-code login, registration and password-reset
 * screens. A text watcher keeps the login button enabled only while both phone and password hold
 * text. A successful login saves the returned LoginInfo to LoginCache and finishes with RESULT_OK.
 * Registration (request code 1) and SMS login (request code 2) are started for a result, and an OK
 * from either also finishes this screen with RESULT_OK, so the caller sees success whichever way
 * the user logged in.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.listener.SimpleTextWatcher;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.util.LoginCache;

public class LoginActivity extends HeaderActivity implements View.OnClickListener {

    private View smsLoginFrame;

    private View resetPasswordFrame;

    private EditText phoneEdit;

    private EditText passwordEdit;

    private Button loginButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_login;
    }

    @Override
    public void initViews() {
        phoneEdit = findViewById(R.id.telET);
        passwordEdit = findViewById(R.id.pwdTV);
        smsLoginFrame = findViewById(R.id.loginBySmsFrame);
        resetPasswordFrame = findViewById(R.id.resetPasswordFrame);
        loginButton = findViewById(R.id.loginBtn);

    }

    @Override
    public void setListeners() {
        phoneEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);

        smsLoginFrame.setOnClickListener(this);
        resetPasswordFrame.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        switch (requestCode) {
            case 1:
                // Code 1 is the registration screen started from the options menu. A successful
                // registration counts as a login for this screen's caller.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 2:
                // Code 2 is LoginBySmsCodeActivity. Any other result code leaves the user on this
                // screen.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * One watcher is shared by both fields and rereads both lengths on every change. Example:
     * phone "138", password empty gives lengths 3 and 0, so the button stays disabled.
     */
    private SimpleTextWatcher inputWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            int phoneLength = phoneEdit.getText().length();
            int passwordLength = passwordEdit.getText().length();
            Log.i(tag, "loginBtnIsEnableWatcher tel length : " + phoneLength + ", pwd length : " + passwordLength);
            loginButton.setEnabled(phoneLength > 0 && passwordLength > 0);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginBySmsFrame:
                startActivityForResult(new Intent(activity, LoginBySmsCodeActivity.class), 2);
                break;

            case R.id.resetPasswordFrame:
                // Started without a result, so finishing password reset does not close this
                // screen.
                startActivity(new Intent(activity, ResetPasswordInputPhoneCodeActivity.class));
                break;

            case R.id.loginBtn:
                login();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_register:
                Log.i(tag, "onOptionsItemSelected: action_register");
                Intent intent = new Intent(activity, RegisterActivity.class);
                // Request code 1 ties the result back to the first case in onActivityResult.
                startActivityForResult(intent, 1);
                slideInFromRight();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * login
     */
    private void login() {
        showLoading(R.string.loading_login);
        // Loading is shown before the request and dismissed on both paths. On error the server's
        // message is shown and the entered text is kept.
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {
            @Override
            public void onError(int code, String errorMessage) {
                showErrorMessage(errorMessage);
                dismissLoading();
            }

            @Override
            public void onSuccess(Object result) {
                handleLogin((LoginInfo) result);
            }

            @Override
            public Object call() throws ApiException {
                return requestLogin();
            }

            /**
             * request login
             */
            public LoginInfo requestLogin() throws ApiException {
                // Reads the current text of both fields when the request runs, not when the button
                // was pressed.
                return ApiService.login(phoneEdit.getText().toString(), passwordEdit.getText().toString());
            }

            /**
             * login success handle
             */
            public void handleLogin(LoginInfo loginInfo) {
                // Login info is cached before RESULT_OK is set, so screens that react to the
                // result can already load it from LoginCache.
                LoginCache.saveLoginInfo(loginInfo);
                dismissLoading();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
