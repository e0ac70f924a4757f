/*
 * Application subclass that sets up process-wide state at startup. onCreate stores the singleton
 * first, then initialises preferences, the xUtils library (in debug mode when the manifest marks
 * the app debuggable), crash reporting and analytics. It also restores the decrypted app key info
 * from the login cache. saveAppKeyInfo decrypts a new encrypted string, keeps the result in memory
 * and writes the encrypted form to the same cache, so a later onCreate can restore it.
 * productTypes, areas and deviceInfo are static fields shared across the process and are not
 * filled here.
 */
package com.velvalix.app.ui;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.velvalix.app.api.ApiService;
import com.velvalix.app.device.DeviceInfo;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.AppKeyInfo;
import com.velvalix.app.model.Area;
import com.velvalix.app.model.ProductType;
import com.velvalix.app.util.AppPreferences;
import com.velvalix.app.util.LoginCache;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;

import org.xutils.x;

public class App extends Application {
    /**
     * Null until onCreate runs, so getInstance returns null to any caller that runs before that.
     */
    protected static App instance;
    public static ArrayList<ProductType> productTypes = null;
    public static ArrayList<Area> areas = null;
    public static DeviceInfo deviceInfo;
    /**
     * Decrypted key info kept in memory: set in onCreate from the cache or by saveAppKeyInfo, and
     * null if neither has succeeded.
     */
    private AppKeyInfo appKeyInfo;

    public static ArrayList<ProductType> getProductTypes() {
        return productTypes;
    }

    /**
     * Tests FLAG_DEBUGGABLE in the application info flags; any exception while reading them leaves
     * the result false.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            ;
        }
        return debuggable;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Decryption runs before the cache write, so if decryptAppKeyInfo throws ApiException nothing
     * is saved and the previous appKeyInfo is kept.
     */
    public void saveAppKeyInfo(String encrypt) throws ApiException {
        appKeyInfo = ApiService.decryptAppKeyInfo(encrypt);
        LoginCache.saveCachedString(this, encrypt);
        Log.i("App", "saveAppKeyInfo success");
    }

    public AppKeyInfo getAppKeyInfo() {
        return appKeyInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance() is non-null for everything initialised below, including
        // AppPreferences.
        instance = this;
        AppPreferences.init(this);

        x.Ext.init(this);
        x.Ext.setDebug(isDebuggable(instance));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        // Any exception from loading or decrypting the cached string is only printed, and
        // appKeyInfo stays unset until saveAppKeyInfo succeeds.
        try {
            String encrypt = LoginCache.loadCachedString(this);
            appKeyInfo = ApiService.decryptAppKeyInfo(encrypt);
            Log.i("App", "readAppKeyInfo success");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化友盟统计
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,null);
    }

}
