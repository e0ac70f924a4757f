/*
 * Starts registration with a phone number. The confirm button is enabled only while PhoneValidator
 * accepts the typed text, and it opens the code page with request code 1. When a RESULT_OK comes
 * back up that chain, this page also returns RESULT_OK and closes. The WeChat and QQ buttons skip
 * the code page and open the supplement page with the same typed phone, without expecting a
 * result.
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
import com.velvalix.app.listener.SimpleTextWatcher;
import com.velvalix.app.util.PhoneValidator;

/**
 * 注册页面---RegisterActivity<br/>
 * <p>
 * 包含：<br/>
 * 1、微信登录<br/>
 * 2、QQ登录<br/>
 * 3、手机号——验证码完成注册
 */
public class RegisterActivity extends HeaderActivity {

    private EditText phoneInput;
    private Button confirmButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_register;
    }

    @Override
    public void initViews() {
        phoneInput = findViewById(R.id.phoneET);
        confirmButton = findViewById(R.id.confirmBtn);
    }

    @Override
    public void setListeners() {

        //输入手机号---下一步
        findViewById(R.id.confirmBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is passed exactly as typed. The code page splits it at 3 and 7
                        // characters, so it depends on the enabled state allowing only numbers the
                        // validator accepts.
                        String phone = phoneInput.getText().toString();
                        Intent intent = new Intent(
                                activity,
                                RegisterInputPhoneCodeActivity.class);
                        intent.putExtra("ex_key_phone", phone);
                        // Request code 1 is what onActivityResult below matches to detect a
                        // finished registration.
                        startActivityForResult(intent, 1);
                        slideInFromRight();
                    }
                });

        //微信登录
        findViewById(R.id.wxLogin).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // WeChat login opens the supplement page with the phone typed above and
                        // without waiting for a result.
                        startActivity(new Intent(
                                activity,
                                RegisterSupplementUserInfoActivity.class).putExtra("ex_key_phone", phoneInput.getText().toString()));
                    }
                });

        //QQ登录
        findViewById(R.id.qqLogin).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same target and extra as the WeChat button, so both routes reach the
                        // same supplement page.
                        startActivity(new Intent(
                                activity,
                                RegisterSupplementUserInfoActivity.class).putExtra("ex_key_phone", phoneInput.getText().toString()));
                    }
                });

        //TextWatcher
        phoneInput.addTextChangedListener(
                new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Re-evaluated after every edit, so the button tracks the current text;
                        // before the first edit, its state is whatever the layout sets.
                        boolean isFit = PhoneValidator.isValidPhone(phoneInput.getText());
                        confirmButton.setEnabled(isFit);
                    }
                });
    }

    @Override
    public void loadData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult() called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Only request 1 is handled. RESULT_OK means the later pages completed registration, so
        // this page forwards OK to its caller and closes; any other result leaves it open for
        // another try.
        switch (requestCode) {
            case 1://注册页面间接返回↓↓↓

                if (resultCode == Activity.RESULT_OK) {
                    Log.i(tag, "注册成功 结束页面");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
