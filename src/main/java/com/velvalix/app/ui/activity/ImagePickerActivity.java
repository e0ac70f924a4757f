/*
 * Opens the system image picker as soon as the screen loads, uploads the chosen file and returns
 * its server URL and local path to the caller. It has no views of its own. The chain runs from
 * initData to onActivityResult (request code 1) to uploadImage, and imagePath is the state the
 * steps share. If the user cancels, or the result has no data, the activity finishes at once. An
 * upload failure shows a retry/cancel dialog, and dismissing it finishes the activity.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.listener.DialogCallback;
import com.velvalix.app.util.IntentUtil;
import com.velvalix.app.util.UriPathResolver;

import java.io.File;

public class ImagePickerActivity extends CommActivity {

    /**
     * Local file path resolved from the picked URI in onActivityResult. uploadImage reads it and
     * puts it in the result intent.
     */
    private String imagePath;


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initData() {
        // Request code 1 must match the case in onActivityResult, or the pick is never handled.
        IntentUtil.openImagePicker(activity, 1);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 disables the exit animation, so the screen closes without a visible
        // transition.
        overridePendingTransition(0, 0);
    }

    private void uploadImage() {
        showLoading(R.string.loading_upload_file);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {

            @Override
            public void onError(int code, String errorMessage) {
                dismissLoading();
                // The dialog's callback starts uploadImage again from onShow and finishes the
                // activity from onDismiss.
                showSelectDialogWithTitle(R.string.tip, getString(R.string.tip_upload_image_fail, errorMessage), R.string.retry, R.string.cancel, new DialogCallback() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        uploadImage();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                handleUploadResult((String) result);
            }

            @Override
            public Object call() throws ApiException {
                return requestUpload();
            }

            /**
             * upload the picked image
             */
            public String requestUpload() throws ApiException {
                return ApiService.uploadImage(new File(imagePath));
            }

            /**
             * handle upload result
             */
            public void handleUploadResult(String uploadImageUrl) {
                dismissLoading();
                Log.d(tag, "uploadImage onSuccess : " + uploadImageUrl);
                Intent intent = new Intent();
                // The caller reads the uploaded URL and the local path under these two keys.
                // RESULT_OK is set only here, on success.
                intent.putExtra("ex_key_image_url", uploadImageUrl);
                intent.putExtra("ex_key_image_path", imagePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        switch (requestCode) {
            case 1:
                // A non-OK result or a null intent means nothing was picked, so the activity
                // closes without uploading.
                if (resultCode == RESULT_OK && data != null) {
                    Uri imageUri = data.getData();
                    imagePath = UriPathResolver.resolvePath(activity, imageUri);
                    Log.i(tag, "image uri :" + imageUri + ",path:" + imagePath);
                    uploadImage();
                } else {
                    finish();
                }
                break;
        }
    }
}
