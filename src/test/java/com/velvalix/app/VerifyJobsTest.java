/*
 * Tests of company verification reached from the account tab, run through Robolectric and
 * AppDriver. The first test has a new user fill the apply form, pick a date, a licence image and
 * nine photos, and then checks the detail screen, the stored verifyInfos record and the status in
 * settings. The second test sets a failed status directly on the stored user, logs in another
 * account, and submits the empty form again and again to see each required-field message in turn.
 * openSettings, pick, image, type and text carry out the navigation, the image-picker round trip
 * and field access for both tests.
 */
package com.velvalix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.ui.activity.AccountSettingActivity;
import com.velvalix.app.ui.activity.CompanyAuthApplyActivity;
import com.velvalix.app.ui.activity.CompanyAuthDetailActivity;
import com.velvalix.app.ui.activity.CompanyAuthUndoActivity;
import com.velvalix.app.ui.activity.ImagePickerActivity;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.util.LoginCache;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14 company verification, from the account tab against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class VerifyJobsTest {

    /** J14: a new user applies; the detail shows what was stored and the status becomes 申请认证. */
    @Test
    public void companyVerification() throws Exception {
        MainActivity main = AppDriver.start();
        // The new user's id is used later to find the record the form stores.
        LoginInfo me = AppDriver.newUser();
        AccountSettingActivity settings = openSettings(main);
        assertEquals("未认证", text(settings, R.id.verifyStatusTV));
        settings.findViewById(R.id.companyAuthFrame).performClick();
        AppDriver.follow(CompanyAuthUndoActivity.class).findViewById(R.id.authBtn).performClick();
        CompanyAuthApplyActivity apply = AppDriver.follow(CompanyAuthApplyActivity.class);

        type(apply, R.id.companyNameTV, "东方塑业有限公司");
        type(apply, R.id.legalPersonTV, "张三");
        type(apply, R.id.regAddressTV, "浙江省宁波市江北区1号");
        type(apply, R.id.regCapitalTV, "500万元");
        type(apply, R.id.businessLicenseTV, "91330205MA2000001");
        type(apply, R.id.businessScopeTV, "塑料原料销售");
        apply.findViewById(R.id.createTimeFrame).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 2 shows up as month 03 in regDayTV.
        date.updateDate(2016, 2, 18);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date text is set after the dialog's callback runs, so the test idles until it
        // appears.
        AppDriver.idleUntil(() -> text(apply, R.id.regDayTV).equals("2016年03月18日"));
        File image = image();
        // One licence image and then nine photos, which fills the photo limit.
        pick(apply, R.id.addBusinessLicenseImage, image);
        for (int i = 0; i < 9; i++) {
            pick(apply, R.id.addImage, image);
        }
        // Empties the queue of started activities, so the assertNull below only sees what the
        // tenth tap starts.
        while (shadowOf(apply).getNextStartedActivity() != null) {
            // the galleries the picker opened
        }
        // A tap past the limit gives a toast and opens no picker.
        apply.findViewById(R.id.addImage).performClick();
        assertEquals("最多添加9张照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apply).getNextStartedActivity());
        apply.findViewById(R.id.confirmBtn).performClick();

        CompanyAuthDetailActivity detail = AppDriver.follow(CompanyAuthDetailActivity.class);
        AppDriver.idleUntil(() -> text(detail, R.id.regDayTV).length() > 0);
        assertEquals("2016年03月18日 500万元 塑料原料销售 浙江省宁波市江北区1号", text(detail, R.id.regDayTV) + " "
                + text(detail, R.id.regCapitalTV) + " " + text(detail, R.id.businessScopeTV) + " " + text(detail, R.id.regAddressTV));
        // Ten images: the licence plus the nine photos.
        assertEquals(10, ((LinearLayout) detail.findViewById(R.id.imageFrame)).getChildCount());
        JsonObject stored = AppDriver.gateway().store().find("verifyInfos", "userId", me.getUserInfo().getId());
        assertEquals("东方塑业有限公司 张三 91330205MA2000001", stored.get("userName").getAsString() + " "
                + stored.get("legalPerson").getAsString() + " " + stored.get("businessLicense").getAsString());
        // img9 starting with the gateway's URL shows the last photo was uploaded and stored as a
        // link.
        assertTrue(stored.has("businessLicenseFile") && stored.get("img9").getAsString().startsWith(AppDriver.gateway().url()));

        // Settings are opened again so that the status is read anew after the apply.
        AccountSettingActivity again = openSettings(main);
        AppDriver.idleUntil(() -> text(again, R.id.verifyStatusTV).equals("申请认证"));
        again.findViewById(R.id.companyAuthFrame).performClick();
        AppDriver.follow(CompanyAuthDetailActivity.class);
    }

    /** Status 1 and 5 each give their own undo texts; every field of the form is required in turn. */
    @Test
    public void undoTextsAndRequiredFields() throws Exception {
        MainActivity main = AppDriver.start();
        LoginInfo failed = AppDriver.newUser();
        // Changing the stored user row to status 5 is what makes settings show the failed status.
        AppDriver.gateway().store().user(failed.getUserInfo().getId()).addProperty("verifyStatus", 5);
        AccountSettingActivity settings = openSettings(main);
        AppDriver.idleUntil(() -> text(settings, R.id.verifyStatusTV).equals("认证失败"));
        settings.findViewById(R.id.companyAuthFrame).performClick();
        CompanyAuthUndoActivity undo = AppDriver.follow(CompanyAuthUndoActivity.class);
        assertEquals("企业认证失败 重新认证", text(undo, R.id.tipTV) + " " + text(undo, R.id.authBtn));

        // Switches to an existing account that gets the default undo texts.
        AppDriver.login("13800000004", "supplier04");
        openSettings(main).findViewById(R.id.companyAuthFrame).performClick();
        CompanyAuthUndoActivity undo1 = AppDriver.follow(CompanyAuthUndoActivity.class);
        assertEquals("您还没有通过企业认证呢 马上去认证", text(undo1, R.id.tipTV) + " " + text(undo1, R.id.authBtn));
        undo1.findViewById(R.id.authBtn).performClick();
        CompanyAuthApplyActivity apply = AppDriver.follow(CompanyAuthApplyActivity.class);
        // fields and messages run in parallel; a 0 marks a step without a text field, where index
        // 5 is the date and index 7 is the images.
        int[] fields = {R.id.companyNameTV, R.id.legalPersonTV, R.id.regAddressTV, R.id.regCapitalTV,
                R.id.businessLicenseTV, 0, R.id.businessScopeTV, 0};
        String[] messages = {"请填写公司名称", "请填写法人名称", "请填写注册地点", "请填写注册资本",
                "请输入营业执照号", "请选择注册时间", "请填写经营范围", "请上传营业执照和身份证照片"};
        // Each round presses confirm on a form that is still missing one more field, checks that
        // field's message and then fills it. For example, i = 0 gives the company-name message,
        // and typing x then lets the next press reach the legal-person check.
        for (int i = 0; i < fields.length; i++) {
            apply.findViewById(R.id.confirmBtn).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            if (fields[i] != 0) {
                type(apply, fields[i], "x");
            } else if (i == 5) {
                apply.findViewById(R.id.createTimeFrame).performClick();
                ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idles so the date callback runs before the next confirm.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // ID photos without the business licence are refused too
        pick(apply, R.id.addImage, image());
        // The reset matters because the loop's last toast was already messages[7], so without it
        // the assertion could pass on a stale toast.
        ShadowToast.reset();
        apply.findViewById(R.id.confirmBtn).performClick();
        assertEquals(messages[7], ShadowToast.getTextOfLatestToast());
    }

    private static AccountSettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.btnMy).performClick();
        // The account tab's view appears only after the tab switch is processed.
        AppDriver.idleUntil(() -> main.findViewById(R.id.accountSettingFrame) != null);
        main.findViewById(R.id.accountSettingFrame).performClick();
        return AppDriver.follow(AccountSettingActivity.class);
    }

    /** Taps the button, picks the file in the gallery the picker opens and hands its upload back. */
    private static void pick(Activity caller, int button, File file) {
        caller.findViewById(button).performClick();
        ImagePickerActivity picker = AppDriver.follow(ImagePickerActivity.class);
        // The picker opens a gallery for a result, and the test answers it with the file's URI.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picker finishes only after it has handled the file, so its result is read only then.
        AppDriver.idleUntil(picker::isFinishing);
        // Relays the picker's result to the caller, with the picker's own intent as the request.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static File image() throws Exception {
        // Every call writes the same file in the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4 by 4 bitmap compressed as PNG gives a small valid image; PNG ignores the quality
            // argument.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static String text(Activity activity, int id) {
        // Works on any TextView, which includes the EditText fields that type fills.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
