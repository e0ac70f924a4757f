/*
 * First step of rebinding the phone: proves the user still controls the currently cached number.
 * On open it reads that number, shows it masked and immediately triggers a code send; the user
 * types the code and confirm checks it with the server. On success it opens the new-phone step for
 * a result and closes itself only when that step reports RESULT_OK, so backing out of the second
 * step returns here.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.listener.SimpleTextWatcher;
import com.velvalix.app.ui.widget.SendCodeController;
import com.velvalix.app.util.LoginCache;

/**
 * 检查老手机号码
 */
public class BindPhoneCheckOldPhoneActivity extends HeaderActivity {

    private TextView phoneView;

    private EditText codeEdit;

    private Button sendCodeBtn;

    private Button confirmBtn;

    /**
     * Read from LoginCache in loadData; the unmasked value is what the code is sent to and checked
     * against.
     */
    private String oldPhone;

    private SendCodeController countDown;

    private void startCountDown() {
        countDown.sendCode();
    }


    /**
     * 监听验证码的变化， 验证码满6位后，才给予确认按钮点击权限
     */
    private TextWatcher codeWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            int codeLength = codeEdit.getText().toString().length();
            if (codeLength >= 6) {
                confirmBtn.setEnabled(true);
            } else {
                confirmBtn.setEnabled(false);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone_check_old;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_bind_phone;
    }

    @Override
    public void initViews() {
        phoneView = findViewById(R.id.phoneET);
        codeEdit = findViewById(R.id.codeET);
        sendCodeBtn = findViewById(R.id.sendCodeBtn);
        confirmBtn = findViewById(R.id.confirmBtn);
    }

    @Override
    public void setListeners() {
        phoneView.addTextChangedListener(codeWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new controller per click, bound to the cached old number, not the masked text
                // shown.
                countDown = new SendCodeController(activity, oldPhone, 1, sendCodeBtn);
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
                        String code = codeEdit.getText().toString();
                        // Only the code check happens here; the actual rebind is done by the next
                        // screen after the new number is verified.
                        ApiService.checkSmsCode(oldPhone, code, 1);
                    }

                    @Override
                    public void onError(int code, String error) {
                        dismissLoading();
                        showErrorMessage(error);
                    }

                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        startActivityForResult(new Intent(activity, BindPhoneCheckNewPhoneActivity.class), 1);
                        slideInFromRight();
                    }
                });
            }
        });
    }

    @Override
    public void loadData() {
        oldPhone = LoginCache.loadLoginInfo().getUserInfo().getPhone();
        Log.i(tag, "initData oldPhone : " + oldPhone);
        // Masks the characters at indices 3 to 6, e.g. 13900001111 shows as 139****1111.
        phoneView.setText(oldPhone.substring(0, 3) + "****" + oldPhone.substring(7));
        // Simulates a tap so the first code goes out as soon as the screen loads; this needs the
        // listeners already set, and countDown gets created through it.
        sendCodeBtn.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Request code 1 matches the startActivityForResult above; any other result, such
                // as backing out, keeps this screen open.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the controller's timer only when a send has created one.
        if (countDown != null) {
            countDown.cancelTimer();
        }
    }
}
