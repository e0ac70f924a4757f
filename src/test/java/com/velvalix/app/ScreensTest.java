/*
 * Opens every activity declared in the manifest in one smoke test. Each activity's Intent carries
 * the extras listed for it by simple class name in a table. The app is started and a supplier
 * logged in first, so values for the extras can be fetched through ApiService. Each screen is
 * built with Robolectric, given time for its first replies, and then checked for an empty content
 * view and for logged reply errors. Failures are collected, so one assertion lists them all.
 */
package com.velvalix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.velvalix.app.api.ApiService;
import com.velvalix.app.model.CompanyDetail;
import com.velvalix.app.model.PanoramaClassItem;
import com.velvalix.app.model.UserInfo;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Builds every activity of the manifest from an Intent with the extras its callers put, after the
 * app has started and a supplier has logged in, and lets the first replies reach the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpens() throws Exception {
        AppDriver.start();
        // A logged-in supplier lets screens that read the session open normally.
        AppDriver.login("13800000002", "supplier02");
        UserInfo supplier = ApiService.getUserInfo(2);
        PanoramaClassItem panoramaClass = ApiService.getAllProductItems().getDatas().get(0);
        // Each row is a simple class name followed by key/value pairs for its extras.
        Object[][] extras = {
            {"CompanyDetailActivity", "ex_key_supplier_detail", new CompanyDetail(supplier, ApiService.getVerifyInfo(2), ApiService.getOrderGroup(2))},
            {"CompanyPriceListActivity", "ex_key_user_id", 2L},
            {"FormulaDetailActivity", "ex_key_formula_id", 1L},
            {"HelpDocumentDetailActivity", "ex_key_news_detail", ApiService.getNewsList(4, null, 10, 1).getDatas().get(0)},
            {"MaterialPropertyActivity", "ex_key_plastic_material_id", 1L},
            {"MessageDetailActivity", "ex_key_message_id", 1L},
            {"NewsDetailActivity", "ex_key_news_detail", ApiService.getNewsList(0, null, 10, 1).getDatas().get(0)},
            {"OrderCreateSuccessActivity", "ex_key_order_no", "202612010930000001"},
            {"OrderDetailActivity", "ex_key_order_no", "202612010930000001"},
            {"PanoramaSecondClassDetailActivity", "ex_key_panorama_class_item", panoramaClass,
                "ex_key_panorama_class_item_sub", panoramaClass.getSubProductItemList().get(0)},
            {"PriceMyWantV2Activity", "ex_key_is_modify_price", true, "ex_key_price_detail", ApiService.getPriceInfo(1)},
            {"RankListActivity", "ex_key_rank_list_type", 1},
            {"RegisterInputPhoneCodeActivity", "ex_key_phone", "13800000009"},
            {"RegisterSetPasswordActivity", "ex_key_phone", "13800000009"},
            {"RegisterSupplementUserInfoActivity", "ex_key_phone", "13800000009"},
            {"ResetPasswordSetPasswordActivity", "ex_key_phone", "13800000009"},
            {"SearchActivity", "ex_key_search_key", "PP"},
            {"SupplierListActivity", "ex_key_product_name", "PP", "ex_key_model", "T30S", "ex_key_manufacturer", "东海石化",
                "ex_key_plastic_material_id", 1L, "ex_key_area_id", 6L},
        };

        List<String> failures = new ArrayList<>();
        // GET_ACTIVITIES fills the activities array from the manifest.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo activity : activities) {
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity.name);
            for (Object[] row : extras) {
                // Matching on "." plus the name keeps a row from applying to a longer class name
                // that merely ends with the same text.
                if (activity.name.endsWith("." + row[0])) {
                    // Pairs are read two at a time after the name.
                    for (int i = 1; i < row.length; i += 2) {
                        put(intent, (String) row[i], row[i + 1]);
                    }
                }
            }
            // Clearing the log keeps earlier screens' entries from being counted against this one.
            ShadowLog.clear();
            try {
                android.app.Activity screen = Robolectric.buildActivity(Class.forName(activity.name).asSubclass(android.app.Activity.class), intent).setup().get();
                // Twenty rounds of 50 ms looper time, each with a 10 ms real sleep. Background
                // replies can arrive, and their posts run.
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(10);
                }
                // the image picker has no views of its own
                if (((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() == 0
                        && !activity.name.endsWith(".ImagePickerActivity")) {
                    failures.add(activity.name + ": no content view");
                }
                // a reply the screen failed to show is logged here and turned into an error dialog
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpRequest")) {
                    // Only entries whose message starts with this text are counted, and the
                    // throwable logged with each is recorded.
                    if (item.msg.startsWith("网络请求成功")) {
                        failures.add(activity.name + ": " + item.throwable);
                    }
                }
            } catch (Throwable e) {
                failures.add(activity.name + ": " + e);
            }
        }
        // The message lists every failure, one per line.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    private static void put(Intent intent, String key, Object value) {
        // putExtra overloads are chosen at compile time, so each boxed value is unboxed to its
        // primitive overload. Any other value is cast to Serializable; a value that is not
        // Serializable throws, and the caller records it as a failure.
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (long) (Long) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else {
            intent.putExtra(key, (Serializable) value);
        }
    }
}
