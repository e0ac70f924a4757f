/*
 * Stand-in for AndPermission 1.x's com.yanzhenjie.permission.AndPermission (not served by any
 * registry here), on the platform's runtime-permission calls. A request asks the system through
 * ActivityCompat.requestPermissions; the answer arrives in the activity's onRequestPermissionsResult,
 * which starts the same request again: that second start() then finds the permissions granted
 * (onSucceed) or still refused (onFailed). A first start() for permissions the user refused before
 * goes through the RationaleListener when one is set. defineSettingDialog(...).execute() opens the
 * app's settings page for result.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AndPermission {

    /** Activity → request code of the request it has sent to the system and not yet settled. */
    private static final Map<Activity, Integer> asked = new WeakHashMap<>();

    public static boolean hasPermission(Context context, String... permissions) {
        return denied(context, permissions).isEmpty();
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static SettingService defineSettingDialog(Activity activity, int requestCode) {
        return new SettingService(activity, requestCode);
    }

    private static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class Request implements Rationale {

        private final Activity activity;
        private int requestCode;
        private String[] permissions = new String[0];
        private RationaleListener rationaleListener;
        private PermissionListener listener;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request rationale(RationaleListener rationaleListener) {
            this.rationaleListener = rationaleListener;
            return this;
        }

        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            List<String> denied = denied(activity, permissions);
            Integer askedCode = asked.remove(activity);
            if (denied.isEmpty()) {
                listener.onSucceed(requestCode, Arrays.asList(permissions));
            } else if (askedCode != null && askedCode == requestCode) {
                listener.onFailed(requestCode, denied);
            } else if (rationaleListener != null && refusedBefore(denied)) {
                rationaleListener.showRequestPermissionRationale(requestCode, this);
            } else {
                resume();
            }
        }

        private boolean refusedBefore(List<String> denied) {
            for (String permission : denied) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void resume() {
            asked.put(activity, requestCode);
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

        @Override
        public void cancel() {
            listener.onFailed(requestCode, denied(activity, permissions));
        }
    }

    public static class SettingService {

        private final Activity activity;
        private final int requestCode;

        SettingService(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        public void execute() {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
