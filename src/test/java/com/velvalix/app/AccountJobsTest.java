/*
 * Drives the account screens under Robolectric against the gateway that AppDriver exposes, and
 * checks both what the screens show and what the gateway's store or a direct ApiService call
 * reports. Every test starts from loggedIn, which registers a new user, so no two tests share an
 * account. Screens are reached by clicking views and taking the started activity with
 * AppDriver.follow, and asynchronous work is waited for with AppDriver.idleUntil. Store rows found
 * through user are edited in place before a screen loads them, which sets what the server returns.
 */
package com.velvalix.app;

import static android.app.Activity.RESULT_OK;
import static com.velvalix.app.LoginJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.ui.activity.*;
import com.velvalix.app.util.LoginCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J9 account tab, J10 settings and logout, J11 edit profile, J12 change password, J13 rebind phone, J37 image upload. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private MainActivity main;
    /**
     * The registered user's phone; it is used for masked-text checks, for store lookups and for
     * logging in again.
     */
    private String phone;

    /** A new user logged in. */
    @Before
    public void loggedIn() throws Exception {
        // Clears any cached login first, so nothing left by an earlier test decides what the
        // screens show.
        LoginCache.saveLoginInfo(null);
        main = AppDriver.start();
        // The password pw-1 is reused later to log in after a phone rebind and as the correct old
        // password.
        phone = AppDriver.register("pw-1").getUserInfo().getPhone();
        AppDriver.login(phone, "pw-1");
    }

    @Test
    public void accountTabShowsTheUserAsTheServerHasIt() {
        // Edited before the tab is opened, so the tab's fetch sees verifyStatus 4 and creditScore
        // 77.
        JsonObject row = user(phone);
        row.addProperty("verifyStatus", 4);
        row.addProperty("creditScore", 77);
        main.findViewById(R.id.btnMy).performClick();
        // The view may not exist until the tab has been created, so the wait checks for it before
        // reading its text.
        AppDriver.idleUntil(() -> main.findViewById(R.id.creditPointsTV) != null && "信用分：77".equals(text(main, R.id.creditPointsTV)));
        assertEquals(masked(phone), text(main, R.id.accountNameTV));
        assertEquals("认证通过", text(main, R.id.verifyStatusTV));
        // The order frame must open OrderListActivity, which follow then takes.
        main.findViewById(R.id.orderManagerFrame).performClick();
        AppDriver.follow(OrderListActivity.class);
    }

    @Test
    public void accountTabTakesALoginWithoutUserInfo() {
        // Removes the user info from the cached login; the tab must then show the not-logged-in
        // name.
        LoginInfo login = LoginCache.loadLoginInfo();
        login.setUserInfo(null);
        LoginCache.saveLoginInfo(login);
        main.findViewById(R.id.btnMy).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.accountNameTV) != null);
        assertEquals(main.getString(R.string.tip_account_name_not_login), text(main, R.id.accountNameTV));
    }

    @Test
    public void settingsShowVerifyStatusAndLogoutLeavesTheTabLoggedOut() {
        // Status 5 must read 认证失败 in settings, and the company auth frame must then lead to
        // CompanyAuthUndoActivity.
        user(phone).addProperty("verifyStatus", 5);
        AccountSettingActivity settings = openSettings();
        AppDriver.idleUntil(() -> "认证失败".equals(text(settings, R.id.verifyStatusTV)));
        settings.findViewById(R.id.companyAuthFrame).performClick();
        AppDriver.follow(CompanyAuthUndoActivity.class);

        settings.findViewById(R.id.logoutTV).performClick();
        // Logging out asks for confirmation first; only the positive button clears the cached
        // login and finishes settings.
        press(DialogInterface.BUTTON_POSITIVE);
        toastShows("已退出登录");
        assertTrue(settings.isFinishing());
        assertNull(LoginCache.loadLoginInfo());
        // Returning to main resumes it, which must switch the tab to logged out; after that the
        // credit frame only prompts for a login.
        backTo(main);
        AppDriver.idleUntil(() -> "点击登录".equals(text(main, R.id.accountNameTV)));
        main.findViewById(R.id.creditPointFrame).performClick();
        toastShows("您还没有登录，请先登录");
    }

    @Test
    public void editProfileNameNickNameAddressAndAvatar() throws Exception {
        AccountUserInfoActivity profile = openProfile();
        profile.findViewById(R.id.companyFrame).performClick();
        Activity editor = AppDriver.follow(AccountModifyNameActivity.class);
        // Saving with the field still empty is refused with a toast, and the editor stays open.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        toastShows("名称不能为空");
        assertFalse(editor.isFinishing());
        save(profile, editor, "恒通塑胶");
        profile.findViewById(R.id.modifyNickNameFrame).performClick();
        save(profile, AppDriver.follow(AccountModifyNickNameActivity.class), "小周");
        profile.findViewById(R.id.companyAddressFrame).performClick();
        save(profile, AppDriver.follow(AccountModifyAddressActivity.class), "宁波市北仑区1号");
        // Only the address is waited for, because it is the last value saved; by then the earlier
        // name and nickname must already be shown.
        AppDriver.idleUntil(() -> "宁波市北仑区1号".equals(text(profile, R.id.addressTV)));
        assertEquals("恒通塑胶", text(profile, R.id.companyTV));
        assertEquals("小周", text(profile, R.id.nameTV));

        ImagePickerActivity picker = openPicker(profile);
        // The gallery hands back a file Uri of a small PNG, as a picked image would, and the
        // picker then uploads it.
        shadowOf(picker).receiveResult(gallery(picker), RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        back(profile, picker);
        // The URL the picker returned must become the avatar both in the cached login and in the
        // server's user row.
        String url = shadowOf(picker).getResultIntent().getStringExtra("ex_key_image_url");
        AppDriver.idleUntil(() -> url.equals(LoginCache.loadLoginInfo().getUserInfo().getAvatar()));
        assertEquals(url, user(phone).get("avatar").getAsString());
    }

    @Test
    public void failedUploadOffersRetryAndThePickedImageIsServedBack() throws Exception {
        ImagePickerActivity picker = openPicker(openProfile());
        File file = image();
        String url = System.getProperty("server.url");
        // Nothing listens on port 1 of the loopback address, so the upload fails; the finally
        // block restores the real URL even if an assertion throws.
        System.setProperty("server.url", "http://127.0.0.1:1");
        try {
            shadowOf(picker).receiveResult(gallery(picker), RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("图片上传失败"));
        } finally {
            System.setProperty("server.url", url);
        }
        // With server.url restored, the positive button retries; the picker must then finish with
        // RESULT_OK, the picked file's path, and a URL that serves back the same bytes.
        press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.idleUntil(picker::isFinishing);
        assertEquals(RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(file.getAbsolutePath(), result.getStringExtra("ex_key_image_path"));
        try (InputStream in = new URL(result.getStringExtra("ex_key_image_url")).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void changePasswordRefusesWrongOldOneThenLoginTakesTheNew() throws Exception {
        openSettings().findViewById(R.id.modifyPwdFrame).performClick();
        ModifyPasswordActivity modify = AppDriver.follow(ModifyPasswordActivity.class);
        type(modify, R.id.oldPwdET, "pw-x");
        type(modify, R.id.pwdET, "pw-2");
        type(modify, R.id.pwdAgainTV, "pw-3");
        // Confirm stays disabled while the two new passwords differ.
        assertFalse(modify.findViewById(R.id.confirmBtn).isEnabled());
        type(modify, R.id.pwdAgainTV, "pw-2");
        // The old password pw-x is wrong, so the change is refused and the screen stays open.
        modify.findViewById(R.id.confirmBtn).performClick();
        toastShows("原密码错误");
        assertFalse(modify.isFinishing());

        type(modify, R.id.oldPwdET, "pw-1");
        modify.findViewById(R.id.confirmBtn).performClick();
        toastShows("密码修改成功");
        assertTrue(modify.isFinishing());
        // Logging in straight through ApiService with pw-2 shows the server took the new password.
        assertEquals(phone, ApiService.login(phone, "pw-2").getUserInfo().getPhone());
    }

    @Test
    public void rebindPhoneThroughBothCodesThenLoginTakesTheNewPhone() throws Exception {
        openSettings().findViewById(R.id.bindOtherAccountFrame).performClick();
        BindOtherAccountActivity bound = AppDriver.follow(BindOtherAccountActivity.class);
        assertEquals(masked(phone), text(bound, R.id.phoneNoTV));
        bound.findViewById(R.id.bindPhoneFrame).performClick();

        BindPhoneCheckOldPhoneActivity oldStep = AppDriver.follow(BindPhoneCheckOldPhoneActivity.class);
        // No button is clicked on this step, so the code for the old phone must be sent when the
        // screen opens; the loop waits until the gateway holds it.
        AppDriver.idleUntil(() -> AppDriver.gateway().smsCode(phone, 1) != null);
        type(oldStep, R.id.codeET, AppDriver.gateway().smsCode(phone, 1));
        oldStep.findViewById(R.id.confirmBtn).performClick();

        BindPhoneCheckNewPhoneActivity newStep = AppDriver.follow(BindPhoneCheckNewPhoneActivity.class);
        String newPhone = newPhone();
        type(newStep, R.id.phoneET, newPhone);
        newStep.findViewById(R.id.sendCodeBtn).performClick();
        AppDriver.idleUntil(() -> AppDriver.gateway().smsCode(newPhone, 1) != null);
        type(newStep, R.id.codeET, AppDriver.gateway().smsCode(newPhone, 1));
        newStep.findViewById(R.id.confirmBtn).performClick();
        back(oldStep, newStep);
        // Finishing the new-phone step must also finish the old-phone step, returning the user to
        // the bind screen.
        assertTrue(oldStep.isFinishing());

        backTo(bound);
        assertEquals(masked(newPhone), text(bound, R.id.phoneNoTV));
        // The old password with the new phone must log in, which shows the rebind reached the
        // server.
        assertEquals(newPhone, ApiService.login(newPhone, "pw-1").getUserInfo().getPhone());
    }

    private AccountSettingActivity openSettings() {
        main.findViewById(R.id.btnMy).performClick();
        // The tab's views appear asynchronously, so the frame is waited for before it is clicked.
        AppDriver.idleUntil(() -> main.findViewById(R.id.loginFrame) != null);
        main.findViewById(R.id.loginFrame).performClick();
        return AppDriver.follow(AccountSettingActivity.class);
    }

    private AccountUserInfoActivity openProfile() {
        openSettings().findViewById(R.id.accountSettingFrame).performClick();
        AccountUserInfoActivity profile = AppDriver.follow(AccountUserInfoActivity.class);
        // The profile counts as loaded once telTV shows the masked phone.
        AppDriver.idleUntil(() -> masked(phone).equals(text(profile, R.id.telTV)));
        return profile;
    }

    /** Types the value into an editor, saves it and comes back to the profile. */
    private static void save(AccountUserInfoActivity profile, Activity editor, String value) {
        // The name, nickname and address editors all use R.id.nameTV as their input field, so one
        // helper serves all three.
        type(editor, R.id.nameTV, value);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        AppDriver.idleUntil(editor::isFinishing);
        backTo(profile);
    }

    private static ImagePickerActivity openPicker(AccountUserInfoActivity profile) {
        profile.findViewById(R.id.headerFrame).performClick();
        return AppDriver.follow(ImagePickerActivity.class);
    }

    /** The system picker the image picker opened. */
    private static Intent gallery(ImagePickerActivity picker) {
        // The next activity started for a result must be an ACTION_PICK intent; its result is
        // later fed back to the picker.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        return gallery;
    }

    /** A real image file, as the picker would hand one. */
    private static File image() throws Exception {
        // The same file name is used on each call, so a later call overwrites the earlier image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4x4 bitmap compressed to PNG makes the file a real, decodable image rather than
            // arbitrary bytes.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The user comes back to the screen from another one: it pauses and resumes. */
    private static void backTo(Activity activity) {
        // Robolectric keeps the activity's Instrumentation in a private field, read here by
        // reflection, so pause and resume can be run on it directly.
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        AppDriver.idleUntil(() -> true);
    }

    private static void press(int button) {
        // The dialog may appear only after queued work runs, so the wait comes before the button
        // is looked up.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppDriver.idleUntil(() -> true);
    }

    private static JsonObject user(String phone) {
        // The row in the gateway's store whose phone field matches; tests edit it in place to
        // change what the server reports.
        return AppDriver.gateway().store().find("users", "phone", phone);
    }

    private static String masked(String phone) {
        // Keeps the first three and the last digits from index 7 on: 12345678901 gives
        // 123****8901. A phone shorter than seven characters makes substring throw.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
