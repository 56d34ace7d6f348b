/*
 * Robolectric tests of WeChat login from the login entry's WeChat button through to the home
 * screen, against the in-process TaxiServer. The @Before step runs before each test and leaves
 * entry as the screen waiting for WeChat's answer. weChatAnswers then delivers a scripted SendAuth
 * reply through TestApp, and the app exchanges its code with the server, which turns the code into
 * the WeChat account "wx_" + code. registerPhone follows the SMS screen the app opens for an
 * unknown WeChat, reading the code the server logged. assertHome checks that a screen finished
 * into IndexActivity with PHONE saved as the logged-in user. Each step waits on the screen the
 * previous one started, so the order of calls matters.
 */
package com.belredor.taxiuser.wxapi;

import static com.belredor.taxiuser.TestApp.next;
import static com.belredor.taxiuser.TestApp.type;
import static com.belredor.taxiuser.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.activity.IndexActivity;
import com.belredor.taxiuser.activity.PreLandingActivity;
import com.belredor.taxiuser.activity.SetPassWordActivity;
import com.belredor.taxiuser.app.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import taxiserver.TaxiServer;

/** Logging in with WeChat: WeChat's answer comes to WXEntryActivity, then the app's own server decides. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Both tests log in with this number; assertHome compares the locally saved user's phone
     * against it.
     */
    private static final String PHONE = "13800000002";
    private TaxiServer server;
    private PreLandingActivity entry;

    @Before
    public void tapWeChatOnTheLoginEntry() {
        server = TestApp.server();
        // Sends the app's WeChat web API calls to this server, whose /sns/ paths answer them; it
        // is set before the button is tapped so the whole flow sees it.
        System.setProperty("wechat.api.url", "http://127.0.0.1:" + server.port());
        entry = TestApp.acceptPrivacy();
        entry.findViewById(R.id.wxLaunch).performClick();
        // The WeChat button must start an intent aimed at WeChat's package.
        assertEquals("com.tencent.mm", next(entry).getComponent().getPackageName());
    }

    /** WeChat's answer to the login request: its code. */
    private static void weChatAnswers(String code) {
        // ERR_OK with a code is a successful SendAuth answer. The server maps the code to openid
        // "wx_" + code, so the same code means the same WeChat account on every call; the tests
        // rely on this when "alice" answers twice.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        TestApp.weChatAnswers(resp);
    }

    /** The SMS screen the app opens for a WeChat it does not know: the phone, its code, agreed, logged in. */
    private Activity registerPhone() {
        // The server is reached over HTTP and answered on its own threads, so the test polls until
        // the SMS screen's intent appears instead of checking at once.
        waitUntil("the SMS screen", () -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent intent = next(entry);
        assertEquals("true", intent.getStringExtra("WXluanch"));
        // The entry's progress dialog must already be closed when the SMS screen is started.
        assertFalse("the login entry's spinner still shows", dialogShown(entry));
        Activity sms = TestApp.open(intent);
        type(sms, R.id.phoneTv, PHONE);
        sms.findViewById(R.id.sendCodeBtn).performClick();
        // The server prints the code instead of texting it; smsCode gives the last code stored for
        // the phone, and null until sendSMSCode has been served.
        waitUntil("the SMS code", () -> server.smsCode(PHONE) != null);
        type(sms, R.id.SMSCodeEdit, server.smsCode(PHONE));
        // The agreement box is ticked before tapping login.
        sms.findViewById(R.id.checkboxAgree).performClick();
        sms.findViewById(R.id.loginBtn).performClick();
        return sms;
    }

    /**
     * A dialog counts for this screen only while it is showing and its context wraps the screen. A
     * Dialog wraps the Context it is given in a themed ContextWrapper, so the comparison goes
     * through getBaseContext. The cast assumes every shown dialog's context is a ContextWrapper.
     */
    private static boolean dialogShown(Activity screen) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == screen) return true;
        }
        return false;
    }

    private static void assertHome(Activity screen) {
        // Login ends with the screen finishing after starting IndexActivity; waiting on
        // isFinishing lets the background calls complete first.
        waitUntil("the home screen", screen::isFinishing);
        assertEquals(IndexActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals(PHONE, MyApplication.getInstance().readLoginUser().getUserPhone());
    }

    @Test
    public void aNewWeChatRegistersAPhoneWithAPasswordAndThenLogsStraightIn() {
        // alice has no account on the server yet, so the app must ask for a phone.
        weChatAnswers("alice");
        Activity sms = registerPhone();
        waitUntil("the password screen", () -> shadowOf(sms).peekNextStartedActivity() != null);
        Intent intent = next(sms);
        assertEquals("true", intent.getStringExtra("wxlogin"));
        Activity setPassword = TestApp.open(intent);
        assertEquals(SetPassWordActivity.class, setPassword.getClass());
        type(setPassword, R.id.pswEdit, "abc12345");
        type(setPassword, R.id.pswAgainEdit, "abc12345");
        setPassword.findViewById(R.id.nextBtn).performClick();
        assertHome(setPassword);
        // settle lets pending work run out; a null next activity then proves the password screen
        // started home only once.
        TestApp.settle();
        assertNull("a second home screen", shadowOf(setPassword).getNextStartedActivity());

        // Now the same openid is bound to PHONE's account, so the entry must go straight home
        // without the SMS screen.
        weChatAnswers("alice");
        assertHome(entry);
        // The saved authUserId must be the server's user id for PHONE.
        assertEquals(server.userProfile(PHONE).getString("authUserId"), MyApplication.getInstance().readLoginUser().getAuthUserId());
    }

    @Test
    public void aNewWeChatIsBoundToTheAccountOfThePhoneGiven() {
        // The phone already has an account with a password, so registering with the new WeChat
        // binds it to that account instead of making a new one.
        server.addUser(PHONE, "abc12345");
        weChatAnswers("bob");
        assertHome(registerPhone());
        // served counts calls whatever their reply code, so this checks that exactly one binding
        // request was made.
        assertEquals(1, server.served("addWxBinding"));
    }
}
