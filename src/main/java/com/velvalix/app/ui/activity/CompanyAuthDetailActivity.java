/*
 * Shows the logged-in company's verification details fetched from the server: four registration
 * text fields, a row of square images, and a bracketed status label repeated beside three of the
 * fields. loadData starts loadVerifyInfo, which shows a loading indicator and sends one request
 * keyed by the cached user's id. On success the texts are filled and addImageView appends one
 * image per non-empty URL into imageFrame; on failure the screen closes and shows the error. The
 * view fields must already be bound by initViews when the success callback runs.
 */
package com.velvalix.app.ui.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.VerifyInfo;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.LoginCache;

public class CompanyAuthDetailActivity extends HeaderActivity {

    private TextView regDayText;
    private TextView regDayVerifyText;
    private TextView regCapitalText;
    private TextView regCapitalVerifyText;
    private TextView businessScopeText;
    private TextView businessScopeVerifyText;
    private TextView regAddressText;
    private LinearLayout imageFrame;

    /**
     * Empty or null URLs add nothing, so the row holds only the images the server filled in; for
     * example, a response with just the business licence and img1 set yields two views. The
     * inflated view has no parent, so its size comes only from the square LayoutParams built here
     * from the dimension resource. Views are only appended and never cleared.
     */
    private void addImageView(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView imageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.custom_company_auth_image, null);
            Glide.with(activity).load(imageUrl).into(imageView);
            int imageSize = getResources().getDimensionPixelSize(R.dimen.company_auth_detail_image_size);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            imageFrame.addView(imageView, layoutParams);
        }
    }

    private void loadVerifyInfo() {
        showLoading(R.string.loading_get_verify_info);

        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<VerifyInfo>() {
            @Override
            public VerifyInfo call() throws ApiException {
                return fetchVerifyInfo();
            }

            public VerifyInfo fetchVerifyInfo() throws ApiException {
                return ApiService.getVerifyInfo(LoginCache.loadLoginInfo().getUserInfo().getId());
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                // On failure the loading indicator is removed and the activity finishes instead of
                // offering a retry; the message is still shown after finish is called.
                dismissLoading();
                finish();
                showMessage(errorMessage);
            }

            @Override
            public void onSuccess(VerifyInfo verifyInfo) {
                dismissLoading();

                regDayText.setText(verifyInfo.getRegDay());
                regCapitalText.setText(verifyInfo.getRegCapital());
                businessScopeText.setText(verifyInfo.getBusinessScope());
                regAddressText.setText(verifyInfo.getRegAddress());

                // The licence file is added first, then img1 through img9 in order, which fixes
                // the order of the images inside imageFrame.
                addImageView(verifyInfo.getBusinessLicenseFile());
                addImageView(verifyInfo.getImg1());
                addImageView(verifyInfo.getImg2());
                addImageView(verifyInfo.getImg3());
                addImageView(verifyInfo.getImg4());

                addImageView(verifyInfo.getImg5());
                addImageView(verifyInfo.getImg6());
                addImageView(verifyInfo.getImg7());
                addImageView(verifyInfo.getImg8());
                addImageView(verifyInfo.getImg9());

                // The status comes from the cached login info, not from the fetched VerifyInfo,
                // and the same bracketed text is reused for all three labels.
                String verifyLabel = String.format("[%s]", AccountUtil.getAuthStatusText(LoginCache.loadLoginInfo().getUserInfo().getVerifyStatus()));
                regDayVerifyText.setText(verifyLabel);
                regCapitalVerifyText.setText(verifyLabel);
                businessScopeVerifyText.setText(verifyLabel);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_auth_detail;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_company_auth_detail;
    }

    @Override
    public void initViews() {
        regDayText = findViewById(R.id.regDayTV);
        regDayVerifyText = findViewById(R.id.regDayVerifyTV);
        regCapitalText = findViewById(R.id.regCapitalTV);
        regCapitalVerifyText = findViewById(R.id.regCapitalVerifyTV);
        businessScopeText = findViewById(R.id.businessScopeTV);
        businessScopeVerifyText = findViewById(R.id.businessScopeVerifyTV);
        regAddressText = findViewById(R.id.regAddressTV);
        imageFrame = findViewById(R.id.imageFrame);
    }

    @Override
    public void setListeners() {
        // ignore
    }

    @Override
    public void loadData() {
        loadVerifyInfo();
    }
}
