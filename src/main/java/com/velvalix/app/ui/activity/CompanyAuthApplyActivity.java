/*
 * Form for applying for company verification. Text fields, a picked registration date, one
 * business licence image and up to nine ID photos are collected into a SubmitVerifyInfo created in
 * loadData, and image pickers return through onActivityResult by request code. Confirm validates
 * every field, joins the photo URLs and submits, opening the verification detail screen on success
 * or offering a retry dialog on failure.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.model.request.SubmitVerifyInfo;
import com.velvalix.app.util.DateUtil;
import com.velvalix.app.util.LoginCache;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 申请企业认证
 */
public class CompanyAuthApplyActivity extends HeaderActivity {

    private EditText companyNameEdit; //公司名称

    private EditText legalPersonEdit; //法人

    private TextView regDayView; //注册时间

    private EditText regCapitalEdit; //注册资本

    private EditText businessScopeEdit; //经营范围

    private EditText regAddressEdit; //注册地点

    private EditText businessLicenseEdit; //营业执照注册号

    private LinearLayout imageFrame; //存放身份证照片的容器

    private View addImageView;

    private View addLicenseView; //添加营业执照图片

    private ImageView licenseImageView; //显示营业执照图片

    private UserInfo userInfo;

    /**
     * Filled in stages: user id in loadData, registration date from the picker, licence URL from
     * picker result 1, and the text fields and photo list on submit.
     */
    private SubmitVerifyInfo submitInfo;

    /**
     * Holds only the uploaded URLs used for submission; local paths serve just for thumbnails and
     * are not kept.
     */
    private ArrayList<String> imageUrls; //选择的身份证照片网络地址列表

    /**
     * One pattern both formats the picker's range bounds and parses the time string the picker
     * hands back.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Appends a square thumbnail to imageFrame for each added ID photo. The item is inflated
     * without a parent, so its size and left margin come only from the LayoutParams passed to
     * addView.
     */
    private void addImageToFrame(String imagePath) {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.custom_company_apply_image, null);
        ImageView iv = itemView.findViewById(R.id.image);
        Glide.with(activity)
                .load(imagePath)
                .into(iv);

        int imageSize = getResources().getDimensionPixelSize(R.dimen.company_auth_apply_image_size);
        int leftMargin = getResources().getDimensionPixelOffset(R.dimen.default_margin_big);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.setMargins(leftMargin, 0, 0, 0);
        imageFrame.addView(itemView, layoutParams);
    }

    /**
     * Validates fields in a fixed order and throws a RuntimeException carrying a user-facing
     * message at the first empty one, so only one problem is reported at a time. Values validated
     * before the failure stay in submitInfo and are simply overwritten on the next attempt.
     */
    private void submitVerifyInfo() {
        /*判断输入是否完整*/

        String companyName = companyNameEdit.getText().toString();
        if (TextUtils.isEmpty(companyName)) {
            throw new RuntimeException("请填写公司名称");
        }
        submitInfo.setUserName(companyName);

        String legalPerson = legalPersonEdit.getText().toString();
        if (TextUtils.isEmpty(legalPerson)) {
            throw new RuntimeException("请填写法人名称");
        }
        submitInfo.setLegalPerson(legalPerson);

        String regAddress = regAddressEdit.getText().toString();
        if (TextUtils.isEmpty(regAddress)) {
            throw new RuntimeException("请填写注册地点");
        }
        submitInfo.setRegAddress(regAddress);

        String regCapital = regCapitalEdit.getText().toString();
        if (TextUtils.isEmpty(regCapital)) {
            throw new RuntimeException("请填写注册资本");
        }
        submitInfo.setRegCapital(regCapital);


        String businessLicense = businessLicenseEdit.getText().toString();
        if (TextUtils.isEmpty(businessLicense)) {
            throw new RuntimeException("请输入营业执照号");
        }
        submitInfo.setBusinessLicense(businessLicense);

        // The date has no edit field and is only set by the picker handler, so submitInfo itself
        // is checked.
        if (TextUtils.isEmpty(submitInfo.getRegDay())) {
            throw new RuntimeException("请选择注册时间");
        }

        //判断经营范围是否填写
        String businessScope = businessScopeEdit.getText().toString();
        if (TextUtils.isEmpty(businessScope)) {
            throw new RuntimeException("请填写经营范围");
        }
        submitInfo.setBusinessScope(businessScope);

        if (imageUrls == null || imageUrls.size() == 0 || TextUtils.isEmpty(submitInfo.getBusinessLicenseFile())) {
            throw new RuntimeException("请上传营业执照和身份证照片");
        }

        //合并身份证照片的url
        StringBuilder sb = new StringBuilder();
        // Comma-joins the URLs with no trailing separator, e.g. [a, b, c] becomes "a,b,c".
        for (int i = 0; i < imageUrls.size(); i++) {
            sb.append(imageUrls.get(i));
            if (i < imageUrls.size() - 1) {
                sb.append(",");
            }
        }
        submitInfo.setImgs(sb.toString());

        Log.i(tag, "confirmBtn : " + new Gson().toJson(submitInfo));

        showLoading(R.string.loading_submit_verify_info);
        HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {

            @Override
            public void call() throws ApiException {
                JsonObject data = ApiService.submitVerifyInfo(submitInfo);
                Log.i(tag, "submitVerifyInto : " + data);
            }

            @Override
            public void onError(int code, String error) {
                dismissLoading();
                // Confirming re-runs the whole method, which re-reads the fields before posting
                // again.
                showConfirmDialog(error, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitVerifyInfo();
                    }
                });
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                // Replaces this form with the detail screen, so back navigation skips the
                // submitted form.
                startActivity(new Intent(activity, CompanyAuthDetailActivity.class));
                finish();
                slideInFromRight();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_company_auth_apply;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_company_auth_apply;
    }

    @Override
    public void initViews() {
        companyNameEdit = findViewById(R.id.companyNameTV);
        legalPersonEdit = findViewById(R.id.legalPersonTV);
        regDayView = findViewById(R.id.regDayTV);
        regCapitalEdit = findViewById(R.id.regCapitalTV);
        businessScopeEdit = findViewById(R.id.businessScopeTV);
        regAddressEdit = findViewById(R.id.regAddressTV);
        businessLicenseEdit = findViewById(R.id.businessLicenseTV);
        addLicenseView = findViewById(R.id.addBusinessLicenseImage);
        licenseImageView = findViewById(R.id.businessLicenseImage);
        imageFrame = findViewById(R.id.imageFrame);
        addImageView = findViewById(R.id.addImage);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.createTimeFrame).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The selectable range runs from the start of the epoch up to the current minute.
                String begin = dateFormat.format(new Date(1L));
                String now = dateFormat.format(new Date());
                TimeSelector timeSelector = new TimeSelector(activity, new TimeSelector.ResultHandler() {

                    @Override
                    public void handle(String time) {
                        try {
                            // Parsing back with dateFormat gives a Date that DateUtil turns into
                            // the stored and displayed string; a parse failure leaves the previous
                            // date untouched and shows the error.
                            Date date = dateFormat.parse(time);
                            String dateString = DateUtil.formatChineseDate(date);
                            submitInfo.setRegDay(dateString);
                            regDayView.setText(dateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            showErrorMessage(e.getLocalizedMessage());
                        }
                    }
                }, begin, now);
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
            }
        });

        addLicenseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Request code 1 marks a licence pick and 2 below marks an ID photo;
                // onActivityResult branches on them.
                startActivityForResult(new Intent(activity, ImagePickerActivity.class), 1);
            }
        });

        addImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Caps ID photos at nine, counted by collected URLs; the picker is not opened at
                // the limit.
                if (imageUrls.size() >= 9) {
                    showMessage("最多添加9张照片");
                } else {
                    startActivityForResult(new Intent(activity, ImagePickerActivity.class), 2);
                }
            }
        });

        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Validation failures arrive here as exceptions and are shown as a message instead
                // of crashing.
                try {
                    submitVerifyInfo();
                } catch (Exception e) {
                    showMessage(e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Must run before any click, since the listeners and onActivityResult write into the
        // submitInfo and imageUrls created here.
        userInfo = LoginCache.loadLoginInfo().getUserInfo();
        submitInfo = new SubmitVerifyInfo();
        submitInfo.setUserId(userInfo.getId());
        imageUrls = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: // 选择营业执照图片
                // 显示选中的图片并保存图片网络路径
                if (resultCode == RESULT_OK && data != null) {
                    // The picker returns both an uploaded URL, kept for submission, and a local
                    // path, used to show the image.
                    String licenseUrl = data.getStringExtra("ex_key_image_url");
                    String licensePath = data.getStringExtra("ex_key_image_path");
                    Glide.with(activity).load(licensePath).into(licenseImageView);
                    // Choosing again simply replaces the previous licence URL and image.
                    submitInfo.setBusinessLicenseFile(licenseUrl);
                }
                break;
            case 2: //选择身份证照片
                if (resultCode == RESULT_OK && data != null) {
                    String url = data.getStringExtra("ex_key_image_url");
                    String path = data.getStringExtra("ex_key_image_path");
                    // URL and thumbnail are added together, keeping the list and the thumbnails in
                    // step.
                    imageUrls.add(url);

                    addImageToFrame(path);
                }
                break;
        }
    }
}
