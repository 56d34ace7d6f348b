/*
 * Runs the login dialog hosted by ShowLoginDialogActivity against a TaxiServer. enter() accepts
 * the privacy terms, launches the host, types a phone and taps Next. The dialog then shows the
 * password page for a known number or the SMS code page for a new one. Each test fills that page,
 * taps Next, waits for the host to finish, and checks the login user MyApplication stored. Pages
 * switch only after the server answers, so the tests wait for visibility instead of asserting at
 * once.
 */
package com.belredor.taxiuser.widget;

import static com.belredor.taxiuser.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.activity.ShowLoginDialogActivity;
import com.belredor.taxiuser.app.MyApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/** The login dialog: the phone, then the page the server's answer asks for, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogFragmentTest {

    @Test
    public void theDialogLogsInByPhoneAndPassword() {
        TaxiServer server = TestApp.server();
        server.addUser("13800000003", "abc12345");
        // The phone is typed with spaces, yet the stored phone below has none, so the spaces are
        // removed on the way.
        ShowLoginDialogActivity host = enter("138 0000 0003");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The password page appears because this number was added to the server as a user.
        waitUntil("the password page", () -> dialog.findViewById(R.id.pswLoginLL).getVisibility() == View.VISIBLE);
        assertEquals("输入密码", ((TextView) dialog.findViewById(R.id.loginTitle)).getText().toString());

        ((EditText) dialog.findViewById(R.id.psw_sms_edit)).setText("abc12345");
        dialog.findViewById(R.id.nextBtn).performClick();
        // The host finishing is the sign that the dialog closed after a successful login.
        waitUntil("the dialog to close", host::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000003", MyApplication.getInstance().readLoginUser().getUserPhone());
        // A successful login also stores an auth ticket.
        assertNotNull(MyApplication.getInstance().readLoginUser().getAuthTicket());
    }

    /** The login dialog's host with the phone entered and Next tapped. */
    private static ShowLoginDialogActivity enter(String phone) {
        // Done before launch, so the host opens with the privacy terms already accepted.
        TestApp.acceptPrivacy();
        ShowLoginDialogActivity host = TestApp.launch(ShowLoginDialogActivity.class, new Intent());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.phoneEdit)).setText(phone);
        ShadowDialog.getLatestDialog().findViewById(R.id.nextBtn).performClick();
        return host;
    }

    @Test
    public void backFromForgotPasswordTheMaskedPasswordStillLogsIn() {
        TestApp.server().addUser("13800000004", "abc12345");
        ShowLoginDialogActivity host = enter("13800000004");
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil("the password page", () -> dialog.findViewById(R.id.pswLoginLL).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.forgetPasswordBtn).performClick();
        // Going to forgot-password and back must restore the password page.
        dialog.findViewById(R.id.backRl).performClick();
        EditText password = dialog.findViewById(R.id.psw_sms_edit);
        // The field is back to masked text input, so the password typed next still logs in.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        password.setText("abc12345");
        dialog.findViewById(R.id.nextBtn).performClick();
        waitUntil("the dialog to close", host::isFinishing);
        assertEquals("13800000004", MyApplication.getInstance().readLoginUser().getUserPhone());
    }

    @Test
    public void aNewNumberGetsALoginCodeAgainAfterTheCountdownAndLogsInWithIt() {
        TaxiServer server = TestApp.server();
        // No user was added for this number, so the dialog goes to the code page.
        ShowLoginDialogActivity host = enter("13800000005");
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil("the code page", () -> dialog.findViewById(R.id.smsCodeLL).getVisibility() == View.VISIBLE);
        // Lets the first code request finish before the clock is moved on.
        TestApp.settle();
        // Moves the main looper clock 60 seconds on, so the resend countdown ends and the send
        // button takes a tap again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Clears older toasts, so the wait below sees only the resend's toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.sendSMSBtn).performClick();
        waitUntil("the code sent again", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.smsCodeEdit)).setText(server.smsCode("13800000005"));
        // The code typed is the one the server recorded for this number.
        dialog.findViewById(R.id.nextBtn).performClick();
        waitUntil("the dialog to close", host::isFinishing);
        assertEquals("13800000005", MyApplication.getInstance().readLoginUser().getUserPhone());
    }
}
