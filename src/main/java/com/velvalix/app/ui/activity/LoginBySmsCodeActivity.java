/*
 * Logs in with a phone number and an SMS code. A text watcher enables the send-code button only
 * for a valid phone and the confirm button only when the code also has at least six characters.
 * Pressing send-code builds a SendCodeController for the current phone and calls its sendCode.
 * Confirm calls ApiService.loginByCode, caches the result in LoginCache and finishes with
 * RESULT_OK, which LoginActivity handles as request code 2. onDestroy cancels the controller's
 * timer if one was created.
 */
package com.velvalix.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.listener.SimpleTextWatcher;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.ui.widget.SendCodeController;
import com.velvalix.app.util.LoginCache;
import com.velvalix.app.util.PhoneValidator;

public class LoginBySmsCodeActivity extends HeaderActivity {

    private EditText phoneEdit;

    private EditText codeEdit;

    private Button sendCodeButton;

    private Button confirmButton;

    /**
     * Null until the send-code button is first pressed. It is replaced by a new controller on each
     * press, and onDestroy checks for null before cancelling.
     */
    private SendCodeController codeSender;


    @Override
    public int getLayoutId() {
        return R.layout.activity_login_by_sms_code;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_login_by_sms_code;
    }

    @Override
    public void initViews() {
        phoneEdit = findViewById(R.id.phoneET);
        codeEdit = findViewById(R.id.codeET);
        sendCodeButton = findViewById(R.id.sendCodeBtn);
        confirmButton = findViewById(R.id.confirmBtn);
    }

    @Override
    public void setListeners() {
        phoneEdit.addTextChangedListener(inputWatcher);
        codeEdit.addTextChangedListener(inputWatcher);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                // The previous controller's countdown is stopped before it is replaced.
                if (codeSender != null) {
                    codeSender.cancelTimer();
                }
                // The phone text is read at click time, so the controller gets whatever number is
                // entered when the button is pressed.
                codeSender = new SendCodeController(activity, phone, 3, sendCodeButton);
                sendCode();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before the request and dismissed on both paths. Errors keep the
                // entered phone and code so the user can correct them.
                showLoading(R.string.loading_check_phone_code);
                HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {
                    @Override
                    public void onError(int code, String errorMessage) {
                        dismissLoading();
                        showErrorMessage(errorMessage);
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
                     * login
                     */
                    public LoginInfo requestLogin() throws ApiException {
                        return ApiService.loginByCode(phoneEdit.getText().toString(), codeEdit.getText().toString());
                    }

                    /**
                     * login success handle
                     */
                    public void handleLogin(LoginInfo loginInfo) {
                        // Saves the login before RESULT_OK so LoginActivity, which finishes itself
                        // on this result, leaves a logged-in state behind.
                        LoginCache.saveLoginInfo(loginInfo);
                        dismissLoading();
                        setResult(RESULT_OK);
                        finish();
                        slideInFromRight();
                    }
                });
            }
        });
    }

    @Override
    public void loadData() {

    }

    private TextWatcher inputWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            int codeLength = code.length();
            boolean isValidPhone = PhoneValidator.isValidPhone(phone);

            if (isValidPhone) {
                sendCodeButton.setEnabled(true);
            } else {
                sendCodeButton.setEnabled(false);
            }

            // Example: a valid phone with code "12345" (length 5) keeps confirm disabled. "123456"
            // enables it. An invalid phone disables both buttons whatever the code is.
            if (isValidPhone && codeLength >= 6) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    };

    private void sendCode() {
        // Only calls sendCode on the controller that the click has just assigned, so
        // codeSender is never null here.
        codeSender.sendCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guards the case where the user leaves before ever pressing send-code.
        if (codeSender != null) {
            codeSender.cancelTimer();
        }
    }
}
