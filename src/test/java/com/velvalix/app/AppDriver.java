package com.velvalix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.velvalix.app.api.ApiService;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.ui.activity.SplashActivity;
import com.velvalix.app.util.LoginCache;
import com.velvalix.server.GatewayServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives the app as a user would, against the stand-in gateway started once per JVM: the app's two
 * server settings point at it.
 */
public final class AppDriver {

    private static GatewayServer gateway;
    private static Application process;

    public static synchronized GatewayServer gateway() {
        try {
            if (gateway == null) {
                gateway = GatewayServer.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("server.url", gateway.url());
        System.setProperty("server.public.key", gateway.publicKey());
        return gateway;
    }

    /** Runs the main looper (its clock too) until the io-thread work has reached the screen. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Launches SplashActivity and answers its permission request as a user who taps "allow" (or "deny"). */
    public static SplashActivity launch(boolean allow) {
        gateway();
        // each test runs a new app process on a new device, but the JVM keeps ApiService's static
        // token of the last one, and LoginCache's static storage folder with its login
        if (process != RuntimeEnvironment.getApplication()) {
            process = RuntimeEnvironment.getApplication();
            LoginCache.saveLoginInfo(null);
            try {
                Field token = ApiService.class.getDeclaredField("cachedToken");
                token.setAccessible(true);
                token.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // a device has an ANDROID_ID; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a1e7b3d4c60");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        idleUntil(() -> shadow.getLastRequestedPermission() != null || splash.isFinishing());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null) {
            return splash; // allowed at an earlier start of this run: nothing is asked again
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return splash;
    }

    /** Starts the app from its launcher activity and returns the MainActivity it opens. */
    public static MainActivity start() {
        launch(true);
        return follow(MainActivity.class);
    }

    /** Builds the activity that the previous screen started, from the Intent it issued. */
    public static <T extends Activity> T follow(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    private static int users;

    /** A new user, registered as the register screens do it: SMS code, its check, web.register. */
    public static LoginInfo register(String password) throws Exception {
        String phone = String.format("139%08d", (System.nanoTime() / 1000 + users++) % 100000000);
        ApiService.sendSmsCode(phone, 1);
        ApiService.checkSmsCode(phone, gateway().smsCode(phone, 1), 1);
        return ApiService.register(phone, password);
    }

    /** A new user, registered and logged in. */
    public static LoginInfo newUser() throws Exception {
        LoginInfo info = register("pass1234");
        LoginCache.saveLoginInfo(info);
        return info;
    }

    /** Logs in as LoginActivity does: the reply of web.login is cached as the login. */
    public static void login(String phone, String password) throws Exception {
        LoginCache.saveLoginInfo(ApiService.login(phone, password));
    }
}
