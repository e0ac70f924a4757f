/*
 * Startup screen that runs a small state machine through one Handler. Message 1, or any code not
 * listed, checks four runtime permissions. Message 10 records device info and loads startup data,
 * 12 opens MainActivity, 20 finishes with a message, and 2 opens the permission settings dialog. A
 * grant, a return from settings and every system permission result all post 1 again, so the check
 * repeats until the permissions are held or the user declines and the screen finishes. Startup
 * data is fetched in one request and stored in static fields on App before MainActivity opens.
 */
package com.velvalix.app.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.device.DeviceInfoHelper;
import com.velvalix.app.listener.DialogCallback;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.AppKeyInfo;
import com.velvalix.app.model.AreaList;
import com.velvalix.app.model.InitData;
import com.velvalix.app.model.ProductAndTypeList;
import com.velvalix.app.ui.App;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class SplashActivity extends CommActivity {
    /**
     * hasPermission checks all four at once, so missing any one of them starts a request.
     */
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};

    /**
     * The message codes here are separate from the request codes given to AndPermission and seen
     * in onActivityResult, even though 10 appears in both.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(tag, "handleMessage -->" + msg);
            switch (msg.what) {
                case 10:
                    initDeviceInfo();
                    loadInitData();
                    break;
                case 12:
                    goToMain();
                    break;
                case 20:
                    finishWithMessage((String) msg.obj);
                    break;
                case 2:
                    // 11 is the request code that onActivityResult uses to recheck permissions
                    // when the settings screen returns.
                    int startSettingRequestCode = 11;
                    AndPermission.defineSettingDialog(activity, startSettingRequestCode)
                            .execute();
                    break;
                default:
                    // This branch is reached for what == 1, the code that initData and every
                    // recheck post.
                    checkPermissions();
                    break;
            }
        }
    };

    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            Log.e(tag, "showRequestPermissionRationale() called with i = [" + requestCode + "], rationale = [" + rationale + "]");
            // The callback's onShow resumes the paused permission request; its onDismiss closes
            // the screen and ends startup.
            showSelectDialog(R.string.warm_info, R.string.reject_note, R.string.accept, R.string.reject, new DialogCallback() {
                @Override
                public void onShow(DialogInterface dialog) {
                    rationale.resume();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    };

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            Log.e(tag, "onSucceed() called with requestCode = [" + requestCode + "], grantedPermissions = [" + grantedPermissions + "]");
            // 重新检查权限
            handler.sendEmptyMessageDelayed(1, 60L);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            Log.e(tag, "onFailed() called with requestCode = [" + requestCode + "], deniedPermissions = [" + deniedPermissions + "]");
            showSelectDialog(R.string.important_info, R.string.request_permission_by_user_self, R.string.accept, R.string.reject, new DialogCallback() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // 是，开启app 授权界面
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 否，提示后结束页面
                    handler.sendMessage(handler.obtainMessage(20, "取消授权!"));
                }
            });
        }
    };


    private void finishWithMessage(String msg) {
        // A null or empty message skips showMessage and only finishes.
        if (!TextUtils.isEmpty(msg)) {
            showMessage(msg);
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initData() {
        // Startup begins 60 ms after initData, with message 1, the permission check.
        handler.sendEmptyMessageDelayed(1, 60L);
    }

    /**
     * 检测权限
     */
    private void checkPermissions() {
        if (AndPermission.hasPermission(activity, REQUIRED_PERMISSIONS)) {// 已拥有权限
            Log.i(tag, "不需要申请权限");
            handler.sendEmptyMessageDelayed(10, 10L);
        } else {
            Log.i(tag, "申请权限 ");
            // Request code 10 matches the case in onActivityResult. The user's answer reaches
            // rationaleListener and permissionListener above.
            AndPermission.with(activity)
                    .requestCode(10)
                    .permission(REQUIRED_PERMISSIONS)
                    .rationale(rationaleListener)
                    .callback(permissionListener)
                    .start();
        }

    }

    /**
     * 初始化设备信息
     */
    private void initDeviceInfo() {
        // Must run before loadInitData, which reads App.deviceInfo for the terminal info.
        App.deviceInfo = DeviceInfoHelper.getDeviceInfo(activity);
        Log.i(tag, "device info :" + new Gson().toJson(App.deviceInfo));

        Log.i(tag, "os : " + Build.DISPLAY);
        Log.i(tag, "info : " + Build.PRODUCT);
        CrashReport.setUserId(App.deviceInfo.getDeviceId());
    }

    /**
     * 从网络加载必要的信息
     */
    private void loadInitData() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<InitData>() {
            @Override
            public InitData call() throws ApiException {
                return fetchInitData();
            }

            public InitData fetchInitData() throws ApiException {
                // 1 检查keyInfo
                AppKeyInfo appKeyInfo = App.getInstance().getAppKeyInfo();
                // Terminal init runs only while getAppKeyInfo returns null. The encrypted string
                // it returns is saved before the area and product requests that follow.
                if (appKeyInfo == null) {
                    // keyInfo为null，初始化终端获取keyInfo
                    String encrypted = ApiService.initTerminal(App.deviceInfo.getTerminalInfo());
                    App.getInstance().saveAppKeyInfo(encrypted);
                }
                // 2 获取地址信息
                AreaList areas = ApiService.getAreaList(1, 1, 100);
                // 3 获取所有商品分类
                ProductAndTypeList types = ApiService.getProductAndTypes();

                InitData initData = new InitData();
                initData.setAreaList(areas);
                initData.setProductAndTypeList(types);
                return initData;
            }

            @Override
            public void onError(int code, String errMsg) {
                handler.sendMessage(handler.obtainMessage(20, errMsg));
            }

            @Override
            public void onSuccess(InitData initData) {
                // App.areas and App.productTypes are set before message 12 opens MainActivity, so
                // they are filled by the time it starts.
                App.areas = initData.getAreaList().getDatas();
                App.productTypes = initData.getProductAndTypeList().getDatas();
                handler.sendEmptyMessage(12);
            }
        });
    }

    private void goToMain() {
        startActivity(new Intent(activity, MainActivity.class));
        // finish() takes the splash screen off the back stack, so Back from MainActivity does not
        // return to it.
        finish();
        slideInFromRight();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(tag, "onActivityResult() called with requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        switch (requestCode) {
            case 10://权限设置请求
                // 检查用户是否授权
                handler.sendEmptyMessageDelayed(1, 10L);
                break;
            case 11://权限设置
                handler.sendEmptyMessageDelayed(1, 10L);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(tag, "onRequestPermissionsResult() called with requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");
        // Every system permission result, whatever it contains, only schedules a fresh check.
        handler.sendEmptyMessageDelayed(1, 10L);
    }
}
