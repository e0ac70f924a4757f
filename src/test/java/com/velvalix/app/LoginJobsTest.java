/*
 * Drives the password login, SMS login, three-step registration, supplement-info and
 * password-reset flows through the app's screens under Robolectric. Tests type straight into views
 * and click, then read SMS codes the gateway issued for a phone. The gateway's second argument
 * differs per flow: 1 in registration and supplement, 2 in reset, and 3 in SMS login. For screens
 * started for a result, back waits for the callee to finish with RESULT_OK and hands its result
 * intent to the caller, so each caller's result handling runs in stack order. Those calls go from
 * the innermost screen outward to the main activity.
 */
package com.velvalix.app;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalix.app.api.ApiService;
import com.velvalix.app.ui.activity.LoginActivity;
import com.velvalix.app.ui.activity.LoginBySmsCodeActivity;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.ui.activity.RegisterActivity;
import com.velvalix.app.ui.activity.RegisterInputPhoneCodeActivity;
import com.velvalix.app.ui.activity.RegisterSetPasswordActivity;
import com.velvalix.app.ui.activity.RegisterSupplementUserInfoActivity;
import com.velvalix.app.ui.activity.ResetPasswordInputPhoneCodeActivity;
import com.velvalix.app.ui.activity.ResetPasswordSetPasswordActivity;
import com.velvalix.app.util.LoginCache;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J4 password login, J5 SMS login, J6 register, J7 supplement user info, J8 reset password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** The login cache file outlives the test's app. */
    @Before
    public void loggedOut() {
        // Every test starts logged out, which openLogin's check of the account label depends on.
        LoginCache.saveLoginInfo(null);
    }

    @Test
    public void passwordLoginReturnsToAccountTab() {
        MainActivity main = AppDriver.start();
        LoginActivity login = openLogin(main);
        View button = login.findViewById(R.id.loginBtn);
        // A stored user whose password is supplier03, as the successful login below shows.
        type(login, R.id.telET, "13800000003");
        // The login button stays disabled until both the phone and the password are filled.
        assertFalse(button.isEnabled());
        type(login, R.id.pwdTV, "wrong");
        assertTrue(button.isEnabled());
        button.performClick();
        toastShows("账号或密码错误");
        // A refused login keeps the screen open.
        assertFalse(login.isFinishing());

        type(login, R.id.pwdTV, "supplier03");
        button.performClick();
        back(main, login);
        // The account tab masks the phone, keeping its first three and last four digits.
        assertEquals("138****0003", text(main, R.id.accountNameTV));
    }

    @Test
    public void smsLoginCountsDownAndRefusesWrongCode() {
        MainActivity main = AppDriver.start();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.loginBySmsFrame).performClick();
        LoginBySmsCodeActivity sms = AppDriver.follow(LoginBySmsCodeActivity.class);
        TextView send = sms.findViewById(R.id.sendCodeBtn);
        type(sms, R.id.phoneET, "1380000000");
        // Ten digits keep the send button disabled, and the eleventh enables it.
        assertFalse(send.isEnabled());
        type(sms, R.id.phoneET, "13800000004");
        send.performClick();
        // The countdown label starts from a number in the fifties, and the button stays disabled
        // while it runs.
        AppDriver.idleUntil(() -> text(sms, R.id.sendCodeBtn).matches("5\\d秒后重新获取"));
        assertFalse(send.isEnabled());

        String code = AppDriver.gateway().smsCode("13800000004", 3);
        // Flipping only the first digit between 0 and 1 keeps the length but makes the code wrong.
        // For example, 4821 becomes 0821.
        type(sms, R.id.codeET, code.charAt(0) == '0' ? "1" + code.substring(1) : "0" + code.substring(1));
        sms.findViewById(R.id.confirmBtn).performClick();
        toastShows("验证码错误");
        type(sms, R.id.codeET, code);
        sms.findViewById(R.id.confirmBtn).performClick();
        // The SMS screen reports to login, which then reports to the main activity.
        back(login, sms);
        back(main, login);
        assertEquals("138****0004", text(main, R.id.accountNameTV));
    }

    @Test
    public void registerThroughThreeStepsLogsTheNewUserIn() {
        MainActivity main = AppDriver.start();
        LoginActivity login = openLogin(main);
        RegisterActivity register = openRegister(login);
        String phone = newPhone();
        // Without its first digit the phone is too short, so confirm stays disabled.
        type(register, R.id.phoneET, phone.substring(1));
        assertFalse(register.findViewById(R.id.confirmBtn).isEnabled());
        type(register, R.id.phoneET, phone);
        register.findViewById(R.id.confirmBtn).performClick();

        RegisterInputPhoneCodeActivity codeStep = AppDriver.follow(RegisterInputPhoneCodeActivity.class);
        // The code exists only after the register step has asked the gateway to send it.
        AppDriver.idleUntil(() -> AppDriver.gateway().smsCode(phone, 1) != null);
        ViewGroup codeView = codeStep.findViewById(R.id.codeView);
        ((TextView) codeView.getChildAt(1)).setText(AppDriver.gateway().smsCode(phone, 1));
        codeStep.findViewById(R.id.confirmBtn).performClick();

        RegisterSetPasswordActivity passwordStep = AppDriver.follow(RegisterSetPasswordActivity.class);
        type(passwordStep, R.id.pwdTV, "secret1");
        type(passwordStep, R.id.pwdAgainTV, "secret2");
        // Confirm needs both passwords to match, whichever of the two is changed.
        assertFalse(passwordStep.findViewById(R.id.confirmBtn).isEnabled());
        type(passwordStep, R.id.pwdAgainTV, "secret1");
        type(passwordStep, R.id.pwdTV, "secret3");
        assertFalse(passwordStep.findViewById(R.id.confirmBtn).isEnabled());
        type(passwordStep, R.id.pwdTV, "secret1");
        passwordStep.findViewById(R.id.confirmBtn).performClick();
        back(codeStep, passwordStep);
        // The success toast appears once the password step has finished.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        back(register, codeStep);
        back(login, register);
        back(main, login);

        // The gateway stores the password exactly as typed.
        assertEquals("secret1", AppDriver.gateway().store().find("users", "phone", phone).get("password").getAsString());
        // The same masking applies: for example, 15123456789 would show as 151****6789.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(main, R.id.accountNameTV));
    }

    @Test
    public void supplementUserInfoChecksCodeThenSavesName() throws Exception {
        MainActivity main = AppDriver.start();
        RegisterActivity register = openRegister(openLogin(main));
        String phone = AppDriver.register("pw").getUserInfo().getPhone();
        // The phone already belongs to a user, who is logged in before the wxLogin tap.
        AppDriver.login(phone, "pw");
        type(register, R.id.phoneET, phone);
        register.findViewById(R.id.wxLogin).performClick();

        RegisterSupplementUserInfoActivity supplement = AppDriver.follow(RegisterSupplementUserInfoActivity.class);
        AppDriver.idleUntil(() -> AppDriver.gateway().smsCode(phone, 1) != null);
        type(supplement, R.id.userNameET, "补充塑料公司");
        // The name and a valid code are both needed before the supplement screen finishes.
        type(supplement, R.id.codeET, AppDriver.gateway().smsCode(phone, 1));
        supplement.findViewById(R.id.loginBtn).performClick();
        AppDriver.idleUntil(supplement::isFinishing);

        assertEquals(RESULT_OK, shadowOf(supplement).getResultCode());
        assertEquals("补充塑料公司", AppDriver.gateway().store().find("users", "phone", phone).get("name").getAsString());
        // The new name is saved both on the server and in the cached login.
        assertEquals("补充塑料公司", LoginCache.loadLoginInfo().getUserInfo().getName());
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        MainActivity main = AppDriver.start();
        String phone = AppDriver.register("old-pw").getUserInfo().getPhone();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.resetPasswordFrame).performClick();
        ResetPasswordInputPhoneCodeActivity codeStep = AppDriver.follow(ResetPasswordInputPhoneCodeActivity.class);
        type(codeStep, R.id.phoneET, phone);
        codeStep.findViewById(R.id.sendCodeBtn).performClick();
        AppDriver.idleUntil(() -> AppDriver.gateway().smsCode(phone, 2) != null);
        type(codeStep, R.id.codeET, AppDriver.gateway().smsCode(phone, 2));
        codeStep.findViewById(R.id.confirmBtn).performClick();

        ResetPasswordSetPasswordActivity passwordStep = AppDriver.follow(ResetPasswordSetPasswordActivity.class);
        type(passwordStep, R.id.pwdTV, "new-pw");
        type(passwordStep, R.id.pwdAgainTV, "new-pw");
        type(passwordStep, R.id.pwdTV, "new-pw2");
        // Changing the first password after the second has been typed disables confirm again.
        assertFalse(passwordStep.findViewById(R.id.confirmBtn).isEnabled());
        type(passwordStep, R.id.pwdTV, "new-pw");
        passwordStep.findViewById(R.id.confirmBtn).performClick();
        back(codeStep, passwordStep);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // Reset finishes the code step as well, while login stays open for the new password.
        assertTrue(codeStep.isFinishing());
        assertFalse(login.isFinishing());

        type(login, R.id.telET, phone);
        type(login, R.id.pwdTV, "new-pw");
        login.findViewById(R.id.loginBtn).performClick();
        back(main, login);
        // The cached login now belongs to the reset user.
        assertEquals(phone, LoginCache.loadLoginInfo().getUserInfo().getPhone());
    }

    /** The account tab's login row, tapped while logged out. */
    static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.btnMy).performClick();
        // The account tab's views exist only once the tab has loaded, so the test waits for
        // loginFrame.
        AppDriver.idleUntil(() -> main.findViewById(R.id.loginFrame) != null);
        assertEquals("点击登录", text(main, R.id.accountNameTV));
        main.findViewById(R.id.loginFrame).performClick();
        return AppDriver.follow(LoginActivity.class);
    }

    static RegisterActivity openRegister(LoginActivity login) {
        // Registration opens from the login screen's menu.
        shadowOf(login).clickMenuItem(R.id.action_register);
        return AppDriver.follow(RegisterActivity.class);
    }

    /** Waits until the callee finishes with RESULT_OK and hands its result to the caller. */
    static void back(Activity caller, Activity callee) {
        AppDriver.idleUntil(callee::isFinishing);
        assertEquals(RESULT_OK, shadowOf(callee).getResultCode());
        // Passes the callee's own start intent as the request and its result intent as the data.
        shadowOf(caller).receiveResult(callee.getIntent(), RESULT_OK, shadowOf(callee).getResultIntent());
        AppDriver.idleUntil(() -> true);
    }

    /** A phone no user has yet. */
    static String newPhone() {
        // "15" followed by nine zero-padded random digits always gives eleven digits. For example,
        // 42 gives 15000000042.
        return String.format("15%09d", ThreadLocalRandom.current().nextInt(1000000000));
    }

    static void toastShows(String text) {
        // Toasts can appear after a reply arrives, so this polls until the latest toast equals the
        // text.
        AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
