package com.velvalix.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.ui.widget.SendCodeController;
import com.tuo.customview.VerificationCodeView;

/**
 * 注册输入手机验证码页面---RegisterInputPhoneCodeActivity<br/>
 * <p>
 * 包含：<br/>
 * 1、检测验证码是否正确<br/>
 */
public class RegisterInputPhoneCodeActivity extends HeaderActivity
        implements
        View.OnClickListener {

    private TextView phoneNoView;
    private VerificationCodeView codeView;
    private TextView sendCodeView;
    private Button confirmButton;

    private SendCodeController codeSender;

    private String phoneNumber;

    private int codeLength;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_input_phone_code;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_register_input_phone_code;
    }

    @Override
    public void initViews() {
        phoneNoView = (TextView) findViewById(R.id.phoneNoTV);
        codeView = (VerificationCodeView) findViewById(R.id.codeView);
        sendCodeView = (TextView) findViewById(R.id.sendCodeBtn);

        confirmButton = (Button) findViewById(R.id.confirmBtn);
    }

    @Override
    public void setListeners() {
        confirmButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        codeView.setInputCompleteListener(
                new VerificationCodeView.InputCompleteListener() {
                    @Override
                    public void inputComplete() {
                        Log.i(tag, "inputComplete code : "
                                + codeView.getInputContent());
                        // Confirm is enabled only when the entered code length equals the
                        // configured phone_code_number.
                        boolean isallFill = codeView.getInputContent().length() == codeLength;
                        confirmButton.setEnabled(isallFill);
                    }

                    @Override
                    public void deleteContent() {

                    }
                });
    }

    @Override
    public void loadData() {
        phoneNumber = getIntent().getStringExtra("ex_key_phone");
        // Formats an 11-digit number as "+86 138 0013 8000" by splitting 3, 4, rest; a null or
        // shorter phone extra throws here.
        StringBuilder sb = new StringBuilder("+86")
                .append(" ")
                .append(phoneNumber.substring(0, 3))
                .append(" ")
                .append(phoneNumber.substring(3, 7))
                .append(" ")
                .append(phoneNumber.substring(7));
        phoneNoView.setText(sb);

        codeLength = getResources().getInteger(R.integer.phone_code_number);

        // Built before sendCode below, since sendCode dereferences codeSender; the 1 is the same
        // type passed to checkSmsCode.
        codeSender = new SendCodeController(
                activity,
                phoneNumber,
                1,
                sendCodeView);

        //发送短信验证码
        sendCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult() called with: "
                + "requestCode = [" + requestCode + "]"
                + ", resultCode = [" + resultCode + "]"
                + ", data = [" + data + "]");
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the resend countdown so it does not keep updating sendCodeView after the page is
        // gone.
        codeSender.cancelTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendCodeBtn://重新发送验证码
                Log.i(tag, "onClick sendCodeBtn");

                sendCode();
                break;

            case R.id.confirmBtn://检测验证码是否正确
                // The code is captured on the UI thread before the background call runs.
                final String code = codeView.getInputContent();

                showLoading(R.string.loading_check_phone_code);
                HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {
                    @Override
                    public void call() throws ApiException {
                        ApiService.checkSmsCode(phoneNumber, code, 1);
                    }

                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        Intent intent = new Intent(activity, RegisterSetPasswordActivity.class);
                        intent.putExtra("ex_key_phone", phoneNumber);
                        // The set-password page reports success through request code 1, which this
                        // page forwards upward in onActivityResult.
                        startActivityForResult(intent, 1);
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

    private void sendCode() {
        codeSender.sendCode();
    }
}
