/*
 * Drives pushes through PushManager.deliverMessage with JSON built by push(), against a TaxiServer
 * with a user logged in before each test. Pushes to a screen in front raise a dialog whose button
 * the test taps, then the test waits for the server state or the next started activity. Pushes
 * while paused become notifications and speech, and an order push is shown once the home screen
 * resumes. The main looper is idled after each delivery so posted UI work runs before anything is
 * checked.
 */
package com.belredor.taxiuser.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;

import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.activity.CallSuccessActivity;
import com.belredor.taxiuser.activity.CancelReasonActivity;
import com.belredor.taxiuser.activity.IndexActivity;
import com.belredor.taxiuser.activity.MessageActivity;
import com.belredor.taxiuser.activity.SameCityOrderDetailActivity;
import com.belredor.taxiuser.activity.SettingsActivity;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.MyProgress;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.UserInfo;
import com.iflytek.cloud.SpeechSynthesizer;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import taxiserver.TaxiServer;

/** Pushes from the Getui stand-in: a dialog about an order on the screen in front, a notification spoken in the background. */
@RunWith(RobolectricTestRunner.class)
public class MyPushReceiverTest {
    /**
     * A fresh server and logged-in user for every test, set by logIn.
     */
    private TaxiServer server;
    private UserInfo user;

    @Before
    public void logIn() {
        server = TestApp.server();
        user = TestApp.login(server, "13800000014", "abc12345");
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    /**
     * Pastes the three values in unescaped, so they must not contain quotes or backslashes. For
     * example push("2", "7", "x") gives {"type":"2","contentKey":"7","content":"x"}.
     */
    private static String push(String type, String orderId, String content) {
        return "{\"type\":\"" + type + "\",\"contentKey\":\"" + orderId + "\",\"content\":\"" + content + "\"}";
    }

    /** Delivers the push to the screen in front and taps the dialog's button. */
    private static void pushAndTap(Activity screen, String payload, String button) {
        PushManager.getInstance().deliverMessage(screen, payload);
        // Idles the main looper so the dialog the delivery posts is on screen before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        // Pulls the content value back out of the payload with a regex and asserts the dialog
        // shows that text. The greedy prefix takes the last "content" key, which is the only one
        // push() writes.
        assertNotNull(TestApp.find(root, payload.replaceAll(".*\"content\":\"([^\"]*)\".*", "$1")));
        TestApp.tap(root, button);
    }

    @Test
    public void anOrderPushOffersCancellingAndLeadsToTheReason() {
        // Books a real order, so that the push's contentKey names one the server knows.
        String id = TestApp.book(server, user, "0");
        IndexActivity home = TestApp.launch(IndexActivity.class, new Intent());
        pushAndTap(home, push("2", id, "暂时没有司机接单"), "取消订单");

        // The cancel tap must reach the server, which then reports aoStatus "6" for the order.
        TestApp.waitUntil("the cancel", () -> "6".equals(server.orderDetail(id).getString("aoStatus")));
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Each poll drains one started activity and skips any that is not CancelReasonActivity.
        // Once found, its order id extra and request code 8 are checked.
        TestApp.waitUntil("the reason screen", () -> {
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            if (started != null && CancelReasonActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        assertEquals(id, next[0].intent.getStringExtra("orderId"));
        assertEquals(8, next[0].requestCode);
        // The home screen stays open behind the reason screen.
        assertFalse(home.isFinishing());
        // The push content is also handed to the speech synthesizer.
        assertEquals("暂时没有司机接单", SpeechSynthesizer.getSynthesizer().getLastText());
    }

    @Test
    public void anOrderPushKeepsWaitingOrOpensTheOrder() {
        // An around-city order: its detail is CallSuccessActivity's, as for intercity.
        String id = TestApp.book(server, user, "2");
        IndexActivity home = TestApp.launch(IndexActivity.class, new Intent());
        pushAndTap(home, push("4", id, "是否继续等待"), "继续等待");
        // The keep-waiting tap sends keep_wait_dispatch exactly once and leaves the order at
        // aoStatus "1".
        TestApp.waitUntil("keep waiting sent", () -> server.served("keep_wait_dispatch") == 1);
        assertEquals("1", server.orderDetail(id).getString("aoStatus"));

        // Moves the order to status "3" on the server before the type "5" push, so the screen it
        // opens finds the order in that state.
        server.moveOrder(id, "3");
        pushAndTap(home, push("5", id, "司机已接单"), "确定");
        Intent[] next = new Intent[1];
        // The assignment inside the lambda both stores and tests the next started activity;
        // writing to an array slot is how a lambda can pass it out.
        TestApp.waitUntil("the order screen", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(CallSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(id, next[0].getStringExtra("orderId"));
        // The detail travels as a serialized OrderDetailInfo whose id must match the pushed one.
        assertEquals(id, ((OrderDetailInfo) next[0].getSerializableExtra("orderDetail")).getAoId());
    }

    @Test
    public void aSameCityPushOnALaterScreenShowsItsProgressThereAndHandsTheOrderOver() {
        String id = TestApp.book(server, user, "1");
        // A first SettingsActivity takes a push and is then finished and destroyed, so the next
        // push must reach the second screen and not the gone one.
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        PushManager.getInstance().deliverMessage(first.get(), push("5", id, "司机已出发"));
        shadowOf(Looper.getMainLooper()).idle();
        first.get().finish();
        first.pause().stop().destroy();

        SettingsActivity second = TestApp.launch(SettingsActivity.class, new Intent());
        pushAndTap(second, push("5", id, "司机已接单"), "确定");
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        // The progress dialog's context wraps the second screen, so it was not attached to the
        // destroyed first one.
        assertSame(second, ((ContextWrapper) hud.getContext()).getBaseContext());
        Intent[] next = new Intent[1];
        TestApp.waitUntil("the order screen", () -> (next[0] = shadowOf(second).getNextStartedActivity()) != null);
        assertEquals(SameCityOrderDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(id, ((OrderDetailInfo) next[0].getSerializableExtra("orderDetail")).getAoId());
        // The same-city detail screen is also handed an orderPrice.
        assertNotNull(next[0].getSerializableExtra("orderPrice"));
    }

    @Test
    public void theProgressGoesWhenKeepingWaitingFailsAndClosesItselfOnEveryShow() {
        IndexActivity home = TestApp.launch(IndexActivity.class, new Intent());
        // No order was booked with id "404", so keeping waiting fails.
        pushAndTap(home, push("4", "404", "是否继续等待"), "继续等待");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // Lets the failing request finish; the progress shown meanwhile must then be closed.
        TestApp.settle();
        assertFalse(shown.isShowing());

        // The shown dialog is asserted again after getInstance, so this call hands back that same
        // progress. setMaxTime(50) gives it its own closing timer, and the loop shows it twice so
        // the timer is proved to close it on every show, not just the first.
        MyProgress hud = MyProgress.getInstance(home).setMaxTime(50);
        for (int i = 0; i < 2; i++) {
            hud.show();
            assertTrue(shown.isShowing());
            TestApp.waitUntil("the progress closed by its timer", () -> !shown.isShowing());
        }
    }

    @Test
    public void pushStartsWithTheHomeScreenAndBackgroundPushesAreNotifiedThenShown() {
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        Context app = home.get().getApplicationContext();
        // the home screen started Getui with the app's push service and got its client id
        assertEquals(myPushServer.class.getName(), shadowOf((Application) app).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the client id Getui reports for the app is the one kept in
        // constants.clientId.
        assertEquals(PushManager.getInstance().getClientid(app), constants.clientId);
        // Pausing the home screen makes the pushes that follow arrive in the background, where
        // they notify instead of raising a dialog.
        home.pause();
        PushManager.getInstance().deliverMessage(app, push("3", "", "您有一条新消息"));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("您有一条新消息", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap opens MessageActivity.
        assertEquals(MessageActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("您有一条新消息", SpeechSynthesizer.getSynthesizer().getLastText());

        // an order push that came in the background is shown when the home screen is back; its notification is its own
        PushManager.getInstance().deliverMessage(app, push("5", "", "司机已接单"));
        PushManager.getInstance().deliverMessage(app, push("2", TestApp.book(server, user, "0"), "暂时没有司机接单"));
        shadowOf(Looper.getMainLooper()).idle();
        // The newest notification's saved intent carries pushType "2", the type of the push that
        // raised it.
        assertEquals("2", shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("pushType"));
        home.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Once resumed, the home screen shows the held order push's dialog with its "取消订单" button.
        assertNotNull(TestApp.find(home.get().getWindow().getDecorView(), "取消订单"));

        // the push service holds the CPU awake from its start until it is destroyed
        ServiceController<myPushServer> service = Robolectric.buildService(myPushServer.class).create();
        // The latest wake lock is the one the service's create acquired.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        service.destroy();
        assertFalse(lock.isHeld());
    }
}
