/*
 * Covers the login screens against a TaxiServer. A phone entered for a known user leads to the
 * password screen, and one for a new number leads to the SMS screen. SMS codes are read back from
 * the server, and new or reset passwords lead home. assertHome judges success by the next started
 * intent, the user MyApplication stored, and its logged-out and first-run flags. server.served
 * counts show which requests were sent or withheld. Other tests cover account deletion, logout, a
 * login elsewhere, phone validation and the resend countdown.
 */
package com.belredor.taxiuser.activity;

import static com.belredor.taxiuser.TestApp.next;
import static com.belredor.taxiuser.TestApp.type;
import static com.belredor.taxiuser.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.UserInfo;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/** Logging in by password and SMS code, passwords, the account's end and being logged out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800000001";
    private TaxiServer server;

    @Before
    public void startServer() {
        // A fresh server per test. Some tests add the user with a password, others log in through
        // TestApp.login, and the SMS test starts with an unknown number.
        server = TestApp.server();
    }

    private static void assertOpened(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Waits for the screen to finish and checks that it opened the home screen with the user stored. */
    private void assertHome(Activity screen, String phone) {
        // The login reply is asynchronous, so finishing is awaited first; next(screen) then takes
        // the intent started on the way out.
        waitUntil("the home screen", screen::isFinishing);
        assertOpened(IndexActivity.class, next(screen));
        UserInfo user = MyApplication.getInstance().readLoginUser();
        assertEquals(phone, user.getUserPhone());
        // The stored authUserId must equal the one the server holds for this phone.
        assertEquals(server.userProfile(phone).getString("authUserId"), user.getAuthUserId());
        // The logged-out flag is cleared and the first-run flag is false after a successful login.
        assertFalse(MyApplication.getInstance().isOutLogin());
        assertFalse(MyApplication.getInstance().isFirst());
    }

    /** The SMS code screen after a code was asked for: types the code the server sent, agrees and logs in. */
    private void enterSmsCode(Activity screen, String phone) {
        // The code is read from the server once it has been requested, so the test never types a
        // fixed code.
        waitUntil("the SMS code", () -> server.smsCode(phone) != null);
        type(screen, R.id.SMSCodeEdit, server.smsCode(phone));
        // The agreement box is checked before every SMS login here.
        screen.findViewById(R.id.checkboxAgree).performClick();
        screen.findViewById(R.id.loginBtn).performClick();
    }

    /** A new password on SetNewPassActivity leads home, and then logs in on the password screen. */
    private void setNewPassword(Activity newPass, String password) {
        type(newPass, R.id.newPasswordEt, password);
        newPass.findViewById(R.id.nextBtn).performClick();
        assertHome(newPass, PHONE);
        // A new password screen launched with the "phone" extra checks that the server now accepts
        // the new password.
        Intent again = new Intent().putExtra("phone", PHONE);
        LoginPasswordActivity login = TestApp.launch(LoginPasswordActivity.class, again);
        type(login, R.id.passwordEdit, password);
        login.findViewById(R.id.loginBtn).performClick();
        assertHome(login, PHONE);
    }

    @Test
    public void aPasswordLoginEndsHomeAndAWrongPasswordIsRefused() {
        server.addUser(PHONE, "abc12345");
        Activity login = TestApp.enterPhone(TestApp.acceptPrivacy(), PHONE);
        assertTrue(login instanceof LoginPasswordActivity);

        type(login, R.id.passwordEdit, "abc99999");
        login.findViewById(R.id.loginBtn).performClick();
        // The served count of 1 shows the wrong password reached the server. The screen stays open
        // and no ticket is stored.
        waitUntil("the refusal", () -> server.served("login_password") == 1);
        assertFalse(login.isFinishing());
        assertNull(MyApplication.getInstance().readLoginUser().getAuthTicket());

        // Five failures counted on an earlier day no longer lock the phone out.
        Config.sp.setErrorDate("2000-1-1");
        // The date and count are written before the tap, so this login attempt reads them.
        Config.sp.setErrorPhoneAndCount(PHONE, 5);
        type(login, R.id.passwordEdit, "abc12345");
        login.findViewById(R.id.loginBtn).performClick();
        assertHome(login, PHONE);
    }

    @Test
    public void afterTheExplainedPhoneStateTheLoginEntryAsksForNotifications() {
        // Granting the phone-state permission first means the explanation dialog's positive button
        // leads to the notification permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PreLandingActivity entry = TestApp.launch(PreLandingActivity.class, new Intent());
        entry.findViewById(R.id.checkboxAgree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment explanation = (DialogFragment) entry.getSupportFragmentManager().findFragmentByTag("PreLandingActivity");
        explanation.getDialog().findViewById(R.id.tv_common_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(entry).getLastRequestedPermission().requestedPermissions[0]);
        // Settling lets work posted by the screen finish before the test ends.
        TestApp.settle();
    }

    @Test
    public void anSmsLoginOfANewNumberSetsAPasswordByTheRules() {
        Activity sms = TestApp.enterPhone(TestApp.acceptPrivacy(), PHONE);
        assertTrue(sms instanceof LoginSMSActivity);
        enterSmsCode(sms, PHONE);
        // peekNextStartedActivity leaves the intent queued, so next(sms) can still take it.
        waitUntil("the password screen", () -> shadowOf(sms).peekNextStartedActivity() != null);
        Activity setPassword = TestApp.open(next(sms));
        assertTrue(setPassword instanceof SetPassWordActivity);
        // A letters-only password is refused in a dialog, and no reset_password request is sent.
        type(setPassword, R.id.pswEdit, "abcdefg");
        type(setPassword, R.id.pswAgainEdit, "abcdefg");
        setPassword.findViewById(R.id.nextBtn).performClick();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("至少需要包含一个字母或者数字！", ((TextView) refusal.findViewById(R.id.content)).getText().toString());
        assertEquals(0, server.served("reset_password"));

        type(setPassword, R.id.pswEdit, "abc12345");
        type(setPassword, R.id.pswAgainEdit, "abc12345");
        setPassword.findViewById(R.id.nextBtn).performClick();
        assertHome(setPassword, PHONE);
        // After the password is set, the server no longer flags the user as needing one.
        assertEquals("0", server.userProfile(PHONE).getString("needRestPwd"));
    }

    @Test
    public void aForgottenPasswordIsResetBySmsCode() {
        server.addUser(PHONE, "abc12345");
        // The logged-out flag is set before the flow starts, so a successful login must clear it.
        MyApplication.getInstance().updataIsOutLogin(true);
        Activity login = TestApp.enterPhone(TestApp.acceptPrivacy(), PHONE);
        login.findViewById(R.id.forgetPasswordBtn).performClick();
        Activity sms = TestApp.open(next(login));
        enterSmsCode(sms, PHONE);
        waitUntil("the new password screen", () -> shadowOf(sms).peekNextStartedActivity() != null);
        Intent newPass = next(sms);
        assertOpened(SetNewPassActivity.class, newPass);
        // The SMS screen started only the new password screen, and the code login was sent once.
        assertNull(shadowOf(sms).getNextStartedActivity());
        assertEquals(1, server.served("login_smsCode"));
        setNewPassword(TestApp.open(newPass), "xyz98765");
    }

    @Test
    public void thePasswordIsChangedFromAccountAndSecurity() {
        TestApp.login(server, PHONE, "abc12345");
        AccountAndSafeActivity account = TestApp.launch(AccountAndSafeActivity.class, new Intent());
        account.findViewById(R.id.settingPassTv).performClick();
        Activity verify = TestApp.open(next(account));
        // On the verify screen the code goes to the logged-in user's phone, so the server is asked
        // for PHONE's code.
        verify.findViewById(R.id.sendSMSBtn).performClick();
        waitUntil("the SMS code", () -> server.smsCode(PHONE) != null);
        type(verify, R.id.securityCodeEt, server.smsCode(PHONE));
        verify.findViewById(R.id.nextBtn).performClick();
        waitUntil("the new password screen", () -> shadowOf(verify).peekNextStartedActivity() != null);
        setNewPassword(TestApp.open(next(verify)), "xyz98765");
    }

    @Test
    public void deletingTheAccountEndsAtTheLoginEntry() {
        TestApp.login(server, PHONE, "abc12345");
        AccountAndSafeActivity account = TestApp.launch(AccountAndSafeActivity.class, new Intent());
        assertEquals(PHONE, ((TextView) account.findViewById(R.id.phoneTv)).getText().toString());
        account.findViewById(R.id.llSignCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The deletion confirmation is a DialogFragment found by its "SignCancel" tag.
        DialogFragment confirm = (DialogFragment) account.getSupportFragmentManager().findFragmentByTag("SignCancel");
        confirm.getDialog().findViewById(R.id.tv_common_positive).performClick();
        waitUntil("the login entry", account::isFinishing);
        assertOpened(PreLandingActivity.class, next(account));
        assertTrue(MyApplication.getInstance().isOutLogin());
        // After deletion the server holds no profile for the phone, and the app is marked logged
        // out.
        assertNull(server.userProfile(PHONE));
    }

    @Test
    public void loggingOutLeadsTheHomeScreenToTheLoginEntry() {
        TestApp.login(server, PHONE, "abc12345");
        SettingsActivity settings = TestApp.launch(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.outLoginBtn).performClick();
        TestApp.tap(settings.getWindow().getDecorView(), "确定");
        waitUntil("the settings to close", settings::isFinishing);
        assertTrue(MyApplication.getInstance().isOutLogin());
        // Exactly one login_out request reached the server.
        assertEquals(1, server.served("login_out"));

        IndexActivity home = TestApp.launch(IndexActivity.class, new Intent());
        // In the logged-out state, tapping the messages control on the home screen leads to the
        // login entry.
        home.findViewById(R.id.messageRv).performClick();
        assertOpened(PreLandingActivity.class, next(home));
    }

    @Test
    public void aLoginElsewhereLogsThisDeviceOut() {
        TestApp.login(server, PHONE, "abc12345");
        // After the server records a login elsewhere, the logout request is answered with the
        // other-device notice.
        server.loginElsewhere(PHONE);
        SettingsActivity settings = TestApp.launch(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.outLoginBtn).performClick();
        TestApp.tap(settings.getWindow().getDecorView(), "确定");
        waitUntil("the login entry", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals("当前账号在其它设备登录，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(MyApplication.getInstance().isOutLogin());
        Activity entry = TestApp.open(next(settings));
        assertTrue(entry instanceof PreLandingActivity);
        // The login entry opens with the phone already filled in.
        assertEquals(PHONE, ((TextView) entry.findViewById(R.id.putPhoneEdit)).getText().toString());
    }

    @Test
    public void anEmptyOrMalformedPhoneIsRefused() {
        PreLandingActivity entry = TestApp.acceptPrivacy();
        // The empty phone, the 10-digit one, the one starting 12 and the one with a letter all
        // leave the next button disabled. The spaced 11-digit number enables it.
        for (String phone : new String[]{"", "1380000000", "12800000001", "1380000000a"}) {
            type(entry, R.id.putPhoneEdit, phone);
            assertFalse(phone, entry.findViewById(R.id.nextBtn).isEnabled());
        }
        type(entry, R.id.putPhoneEdit, "138 0000 0001");
        assertTrue(entry.findViewById(R.id.nextBtn).isEnabled());

        LoginSMSActivity sms = TestApp.launch(LoginSMSActivity.class, new Intent());
        // Without a phone extra, the send is refused by a toast before any request is made, as the
        // zero count shows.
        sms.findViewById(R.id.sendCodeBtn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.served("sendSMSCode"));
        // A code typed with no number sent goes to the server, which refuses it.
        LoginSMSActivity unsent = TestApp.launch(LoginSMSActivity.class, new Intent());
        type(unsent, R.id.SMSCodeEdit, "123456");
        unsent.findViewById(R.id.checkboxAgree).performClick();
        unsent.findViewById(R.id.loginBtn).performClick();
        waitUntil("the refusal", () -> server.served("login_smsCode") == 1);
        assertFalse(unsent.isFinishing());
    }

    @Test
    public void phoneVerificationLocksItsResendButtonForAMinute() {
        PhoneVerificationActivity screen = TestApp.launch(PhoneVerificationActivity.class, new Intent());
        TextView resend = screen.findViewById(R.id.sendSMSBtn);
        // One second in, the button is locked and shows a countdown. Sixty more seconds, 61 in
        // all, unlock it and restore its resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(resend.isClickable());
        assertTrue(resend.getText().toString().endsWith("s后重发"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isClickable());
        assertEquals("重新发送", resend.getText().toString());
    }
}
