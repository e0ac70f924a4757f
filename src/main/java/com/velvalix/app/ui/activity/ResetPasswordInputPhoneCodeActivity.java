/*
 * Collects a phone number and SMS code for a password reset, checks the code with the server, then
 * opens the new-password screen and closes itself once that screen reports success. One shared
 * text watcher gates both buttons on the current input. Each send-code tap replaces the
 * SendCodeController after cancelling the old one's timer, and onDestroy cancels the last one. The
 * phone number moves on as an intent extra, and request code 1 links the launch in onSuccess to
 * the check in onActivityResult.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.listener.SimpleTextWatcher;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.ui.widget.SendCodeController;
import com.velvalix.app.util.PhoneValidator;

public class ResetPasswordInputPhoneCodeActivity extends HeaderActivity {
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private Button confirmButton;
    private SendCodeController codeSender;
    /**
     * Both inputs share this watcher and it runs after any edit, so both buttons always reflect
     * both fields together, not just the field that was edited.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String phone = phoneInput.getText().toString();
            int codeLength = codeInput.getText().toString().length();
            boolean phoneValid = PhoneValidator.isValidPhone(phone);
            if (phoneValid) {
                // 设置发送验证码按钮为可点击
                sendCodeButton.setEnabled(true);
            } else {
                sendCodeButton.setEnabled(false);
            }

            // Confirm needs a valid phone and at least six code characters. With a valid phone, a
            // 5-character code keeps it disabled and a 6-character one enables it; longer codes
            // also pass.
            if (phoneValid && codeLength >= 6) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    };

    /**
     * It is reached only from the send-code click, after codeSender has been assigned, so it is
     * not null here.
     */
    private void sendCode() {
        codeSender.sendCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password_input_phone_code;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_reset_password_input_phone_code;
    }

    @Override
    public void initViews() {
        phoneInput = findViewById(R.id.phoneET);
        codeInput = findViewById(R.id.codeET);
        sendCodeButton = findViewById(R.id.sendCodeBtn);
        confirmButton = findViewById(R.id.confirmBtn);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void setListeners() {
        phoneInput.addTextChangedListener(textWatcher);
        codeInput.addTextChangedListener(textWatcher);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                // The previous controller's countdown is stopped before it is replaced.
                if (codeSender != null) {
                    codeSender.cancelTimer();
                }
                // A fresh controller is built on each tap with the phone read at that moment, so
                // an edited number is the one used for the next send.
                codeSender = new SendCodeController(activity, phone, 2, sendCodeButton);
                sendCode();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(R.string.loading_check_phone_code);
                HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {
                    @Override
                    public void call() throws ApiException {
                        // The phone and code are read when the request runs. The same 2 is passed
                        // here as to the send-code controller.
                        ApiService.checkSmsCode(phoneInput.getText().toString(), codeInput.getText().toString()
                                , 2);
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        dismissLoading();
                        showErrorMessage(errMsg);
                    }

                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        String phone = phoneInput.getText().toString();
                        Intent intent = new Intent(activity, ResetPasswordSetPasswordActivity.class);
                        // The set-password screen reads this phone back under the same
                        // "ex_key_phone" key in its loadData.
                        intent.putExtra("ex_key_phone", phone);
                        startActivityForResult(intent, 1);
                        slideInFromRight();
                    }
                });

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        switch (requestCode) {
            case 1:
                // A RESULT_OK from the set-password screen is passed on to this screen's caller
                // and this screen finishes too, so the reset flow closes in one step. A cancel or
                // any other result leaves this screen open so the user can try again.
                if (resultCode == RESULT_OK) {
                    Log.i(tag, "onActivityResult: 注册成功 结束页面");
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null if send-code was never tapped. Otherwise the controller's countdown is
        // stopped so it does not outlive the screen.
        if (codeSender != null) {
            codeSender.cancelTimer();
        }
    }
}
