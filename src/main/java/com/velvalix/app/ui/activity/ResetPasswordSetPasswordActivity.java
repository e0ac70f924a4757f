/*
 * Sets the new password for the phone number passed in by the code-check screen. The confirm
 * button is enabled only while both password fields match and are not empty. The phone is read
 * from the intent in loadData, and the click sends it with the first field's text. On success the
 * screen returns RESULT_OK, which makes the code-check screen finish as well.
 */
package com.velvalix.app.ui.activity;

import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.listener.SimpleTextWatcher;
import com.velvalix.app.exception.ApiException;

public class ResetPasswordSetPasswordActivity extends HeaderActivity {
    private EditText pwdEditText;
    private EditText pwdAgainEditText;
    private Button confirmButton;
    private String phone;
    @Override
    public int getLayoutId() {
        return R.layout.activity_register_set_password;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_reset_password_set_password;
    }

    @Override
    public void initViews() {
        pwdEditText = findViewById(R.id.pwdTV);
        pwdAgainEditText = findViewById(R.id.pwdAgainTV);
        confirmButton = findViewById(R.id.confirmBtn);
    }

    @Override
    public void loadData() {
        // getStringExtra returns null when the extra is absent, and that null is what
        // resetPhoneCredential would then receive.
        phone = getIntent().getStringExtra("ex_key_phone");
    }

    @Override
    public void setListeners() {
        // Both fields are watched, so editing either one after a match updates the button.
        SimpleTextWatcher matchWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String pwd = pwdEditText.getText().toString();
                String pwdAgain = pwdAgainEditText.getText().toString();
                // "abc" in both fields enables confirm. "abc" against "ab" disables it, and two
                // empty fields also disable it because of the length check.
                if (pwdAgain.equals(pwd) && pwdAgain.length() > 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        };
        pwdEditText.addTextChangedListener(matchWatcher);
        pwdAgainEditText.addTextChangedListener(matchWatcher);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is captured when the button is clicked. The button can be enabled only
                // when both fields matched at the last edit, so the first field alone stands for
                // the new password.
                final String newPassword = pwdEditText.getText().toString();
                showLoading(R.string.loading_reset_password);
                HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {
                    @Override
                    public void call() throws ApiException {
                        ApiService.resetPhoneCredential(phone,newPassword);
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        showErrorMessage(errMsg);
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        showErrorTip(R.string.tip_reset_password_success);
                        // ResetPasswordInputPhoneCodeActivity receives this RESULT_OK under
                        // request code 1 and finishes as well.
                        setResult(RESULT_OK);
                        finish();
                    }
                });

            }
        });
    }
}
