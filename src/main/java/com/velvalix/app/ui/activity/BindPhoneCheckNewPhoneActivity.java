/*
 * Second step of rebinding the phone: the user enters a new number, requests an SMS code for it,
 * and confirms. Confirmation verifies the code, asks the server to rebind from the cached number
 * to the new one, then writes the new number into the cached login. On success it returns
 * RESULT_OK, which the old-phone screen uses to close itself as well.
 */
package com.velvalix.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.listener.SimpleTextWatcher;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.ui.widget.SendCodeController;
import com.velvalix.app.util.LoginCache;
import com.velvalix.app.util.PhoneValidator;

public class BindPhoneCheckNewPhoneActivity extends HeaderActivity {

    private EditText phoneEdit;

    private EditText codeEdit;

    private Button sendCodeBtn;

    private Button confirmBtn;

    /**
     * Cached user loaded in loadData; its phone is read as the old number when rebinding and then
     * overwritten with the new one.
     */
    private UserInfo userInfo;

    private String currentPhone;

    /**
     * Created fresh on each send click with the number typed at that moment; it stays null until
     * the first send, which onDestroy checks.
     */
    private SendCodeController countDown;

    private void startCountDown() {
        countDown.sendCode();
    }


    /**
     * 监听手机号和验证码的变化：手机号有效时才可发送验证码，手机号有效且验证码满6位时才可确认
     */
    private TextWatcher phoneWatcher = new SimpleTextWatcher() {
        // Registered on both fields, so each edit re-reads both texts rather than relying on s,
        // keeping the two buttons consistent whichever field changed.
        @Override
        public void afterTextChanged(Editable s) {
            String phoneNo = phoneEdit.getText().toString();
            int codeLength = codeEdit.getText().toString().length();
            boolean phoneValid = PhoneValidator.isValidPhone(phoneNo);
            if (phoneValid) {
                sendCodeBtn.setEnabled(true);
            } else {
                sendCodeBtn.setEnabled(false);
            }

            if (phoneValid && codeLength >= 6) {
                confirmBtn.setEnabled(true);
            } else {
                confirmBtn.setEnabled(false);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone_check_new;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_bind_phone;
    }

    @Override
    public void initViews() {
        phoneEdit = findViewById(R.id.phoneET);
        codeEdit = findViewById(R.id.codeET);
        sendCodeBtn = findViewById(R.id.sendCodeBtn);
        confirmBtn = findViewById(R.id.confirmBtn);
    }

    @Override
    public void setListeners() {
        phoneEdit.addTextChangedListener(phoneWatcher);
        codeEdit.addTextChangedListener(phoneWatcher);
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNo = phoneEdit.getText().toString();
                // The previous controller's countdown is stopped before it is replaced.
                if (countDown != null) {
                    countDown.cancelTimer();
                }
                // Passes the same 1 that the checkSmsCode call below receives.
                countDown = new SendCodeController(activity, phoneNo, 1, sendCodeBtn);
                startCountDown();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading(R.string.loading_check_phone_code);
                HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {
                    @Override
                    public void call() throws ApiException {
                        String newPhone = phoneEdit.getText().toString();
                        String code = codeEdit.getText().toString();
                        // An ApiException thrown here stops call before the rebind request is
                        // made.
                        ApiService.checkSmsCode(newPhone, code, 1);

                        // userInfo.getPhone() must still be the old number here, which is why
                        // setPhone(newPhone) comes only after this request.
                        LoginInfo loginInfo = ApiService.rebindPhone(userInfo.getId(), userInfo.getPhone(), newPhone);

                        //更新cache中userInfo的手机号码
                        Log.i(tag, "rebindPhone result : " + loginInfo);
                        userInfo.setPhone(newPhone);
                        // The rebind response is only logged; the record saved is the freshly
                        // loaded cache entry with the updated user swapped in, so other cached
                        // login fields are kept.
                        loginInfo = LoginCache.loadLoginInfo();
                        loginInfo.setUserInfo(userInfo);
                        LoginCache.saveLoginInfo(loginInfo);
                    }

                    @Override
                    public void onError(int code, String error) {
                        dismissLoading();
                        showErrorMessage(error);
                    }

                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        // RESULT_OK tells BindPhoneCheckOldPhoneActivity to finish too, so the
                        // user lands back past both steps.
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
        userInfo = LoginCache.loadLoginInfo().getUserInfo();
        currentPhone = userInfo.getPhone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDown != null) {
            countDown.cancelTimer();
        }
    }
}
