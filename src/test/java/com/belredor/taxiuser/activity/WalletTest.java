/*
 * Tests the wallet reached from the home screen's drawer against a fake TaxiServer, always logged
 * in as PHONE. wallet() opens the home screen and waits for the login coupon, so every test starts
 * with exactly one coupon. paidTrip books and pays an order, which is how points are earned.
 * Screens are reached by tapping and then opening the intent the tap started. couponRow finds a
 * row by its coupon name, so the order of rows in a list does not matter. The server helpers
 * (coupons, integral, served) are the reference each screen is compared with.
 */
package com.belredor.taxiuser.activity;

import static com.belredor.taxiuser.TestApp.find;
import static com.belredor.taxiuser.TestApp.next;
import static com.belredor.taxiuser.TestApp.open;
import static com.belredor.taxiuser.TestApp.tap;
import static com.belredor.taxiuser.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.model.XclSingleton;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/** The wallet from the drawer: points, their history, coupons (usable, claimed, used, expired), exchange and sharing for points. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Shared by the login and every server lookup, so coupon and point queries read the logged-in
     * user's data.
     */
    private static final String PHONE = "13800000014";
    private TaxiServer server;
    private UserInfo user;

    @Before
    public void login() {
        server = TestApp.server();
        user = TestApp.login(server, PHONE, "abc12345");
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    /** Home screen (which hands out the login coupon), drawer, "my wallet". */
    private WalletActivity wallet() {
        IndexActivity index = TestApp.launch(IndexActivity.class, new Intent());
        // Waits for exactly one coupon so counts in every test start from the login coupon alone.
        waitUntil("the login coupon", () -> server.coupons(PHONE).size() == 1);
        return (WalletActivity) TestApp.drawer(index, "我的钱包");
    }

    /**
     * The unchecked cast lets each call site name the screen it expects; a different activity
     * fails with a ClassCastException at the assignment.
     */
    private static <T extends Activity> T click(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return (T) open(next(from));
    }

    private static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** The row of a coupon list that shows this coupon name. */
    private static View couponRow(Activity screen, String name) {
        waitUntil(name, () -> find(root(screen), name) != null);
        View v = find(root(screen), name);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String button(Activity screen, String coupon) {
        return ((TextView) couponRow(screen, coupon).findViewById(R.id.use_coupon)).getText().toString();
    }

    /**
     * Reads the status from the server rather than the screen; returns null when the user holds no
     * coupon of that name.
     */
    private String couponStatus(String name) {
        for (JSONObject c : server.coupons(PHONE)) if (c.getString("couponName").equals(name)) return c.getString("couponStatus");
        return null;
    }

    /**
     * Books a type "0" order and marks it paid, which credits points to the user.
     */
    private void paidTrip() {
        server.markPaid(TestApp.book(server, user, "0"));
    }

    @Test
    public void theWalletShowsThePointsAndTheUsableCouponsAndAPullReloadsThePoints() {
        paidTrip();
        WalletActivity wallet = wallet();
        waitUntil("the coupon count", () -> text(wallet, R.id.coupon_number).equals("1"));
        waitUntil("the points", () -> text(wallet, R.id.tv_point).equals(String.valueOf(server.integral(PHONE))));
        // The paid trip must have earned points, or the check above would pass on a zero balance.
        assertTrue(server.integral(PHONE) > 0);

        paidTrip();
        ((BGARefreshLayout) wallet.findViewById(R.id.bga_fresh)).beginRefreshing();
        waitUntil("the points after the pull", () -> text(wallet, R.id.tv_point).equals(String.valueOf(server.integral(PHONE))));
    }

    @Test
    public void thePointsAndSpendingHistoriesListTheServersRows() {
        paidTrip();
        int points = server.integral(PHONE);
        WalletActivity wallet = wallet();

        MyPointsActivity history = click(wallet, R.id.ll_point);
        assertEquals("积分", text(history, R.id.titleTv));
        waitUntil("the points row", () -> find(root(history), "行程奖励积分") != null);
        // With a single trip, the points row shows the whole balance with a plus sign, and the
        // spending row below starts with the same amount negated.
        assertTrue(find(root(history), "+" + points) != null);
        waitUntil("the balance", () -> text(history, R.id.recordTv).equals(String.valueOf(points)));

        MyPointsActivity spending = click(wallet, R.id.tv_detail);
        assertEquals("我的消费", text(spending, R.id.titleTv));
        waitUntil("the payment row", () -> spending.findViewById(R.id.pointTv) != null);
        assertTrue(text(spending, R.id.pointTv).startsWith("-" + points));
    }

    @Test
    public void aUsableCouponIsListedAndUseNowLeadsHome() {
        TicketActivity tickets = click(wallet(), R.id.ll_ticket);
        tickets.findViewById(R.id.rl_fragment_trip).performClick();
        // A coupon already held shows "use now" on the trip tab.
        assertEquals("立即使用", button(tickets, "新人立减券"));

        couponRow(tickets, "新人立减券").findViewById(R.id.use_coupon).performClick();
        assertEquals(IndexActivity.class.getName(), next(tickets).getComponent().getClassName());
        // Using the coupon opens the home screen and leaves an empty coupon_type in XclSingleton.
        assertEquals("", XclSingleton.getInstance().get("coupon_type"));
    }

    @Test
    public void aCouponClaimedInTheCouponCentreIsHeldOnceADay() {
        WalletActivity wallet = wallet();
        wallet.findViewById(R.id.ll_ticket).performClick();
        // the screen turns (is recreated) first: the coupon centre comes back
        TicketActivity tickets = Robolectric.buildActivity(TicketActivity.class, next(wallet)).setup().recreate().get();
        assertEquals("立即领取", button(tickets, "城际出行券"));

        couponRow(tickets, "城际出行券").findViewById(R.id.use_coupon).performClick();
        waitUntil("the claim", () -> "领取成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After a claim the server holds the coupon with status "0", the same status the exchanged
        // coupon gets later.
        assertEquals("0", couponStatus("城际出行券"));
        waitUntil("the sold-out button", () -> button(tickets, "城际出行券").equals("今日已领完"));

        couponRow(tickets, "城际出行券").findViewById(R.id.use_coupon).performClick();
        assertEquals("今日已领完，请明日再领取。", ShadowToast.getTextOfLatestToast());
        // The second tap on the same day is refused with a toast, leaving 2 coupons: the login one
        // and the claimed one.
        assertEquals(2, server.coupons(PHONE).size());
    }

    @Test
    public void usedAndExpiredCouponsShowOnTheirTabs() {
        TicketActivity tickets = click(wallet(), R.id.ll_ticket);
        couponRow(tickets, "城际出行券").findViewById(R.id.use_coupon).performClick();
        waitUntil("the claim", () -> server.coupons(PHONE).size() == 2);
        // The login coupon comes first in the list, so index 0 is the one used on the booking and
        // index 1, the claimed one, is expired.
        List<JSONObject> coupons = server.coupons(PHONE);
        TestApp.book(server, user, "0", coupons.get(0).getString("couponId"));
        server.expireCoupon(PHONE, coupons.get(1).getString("couponId"));

        TicketStatusActivity history = click(tickets, R.id.tv_detail);
        assertEquals("已使用", button(history, "新人立减券"));
        // The used tab must not list the expired coupon.
        assertNull(find(root(history), "城际出行券"));
        history.findViewById(R.id.rl_fragment_shop).performClick();
        assertEquals("已过期", button(history, "城际出行券"));

        // The detail link on the history screen opens ChangeActivity.
        assertTrue(click(history, R.id.tv_detail) instanceof ChangeActivity);
    }

    @Test
    public void pointsBuyACouponOnlyWhenTheyCoverItsPrice() {
        TicketActivity tickets = click(wallet(), R.id.ll_ticket);
        PointExchange exchange = click(tickets, R.id.ly_to_exhange_point);
        // The coupon centre shows 2 coupons, the user has 0 points, and the exchange coupon costs
        // 50.
        waitUntil("the centre's coupon count", () -> text(exchange, R.id.point_exchange_coupon_num).equals("2"));
        assertEquals("0", text(exchange, R.id.point_exchange_point_num));
        assertEquals("50积分", button(exchange, "积分兑换券"));

        couponRow(exchange, "积分兑换券").findViewById(R.id.use_coupon).performClick();
        // With 0 points the exchange is refused, and the user still holds only the login coupon.
        waitUntil("the refusal", () -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.coupons(PHONE).size());

        while (server.integral(PHONE) < 50) paidTrip();
        int points = server.integral(PHONE);
        couponRow(exchange, "积分兑换券").findViewById(R.id.use_coupon).performClick();
        waitUntil("the exchange dialog", () -> dialogText().equals("恭喜您兑换成功，前往卡包查看"));
        // Exactly 50 points are taken: a balance of 60 must become 10.
        assertEquals(points - 50, server.integral(PHONE));
        assertEquals("0", couponStatus("积分兑换券"));

        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往卡包");
        // The dialog's button opens the coupon pack, where the new coupon shows as usable.
        TicketActivity pack = (TicketActivity) open(next(exchange));
        assertEquals("立即使用", button(pack, "积分兑换券"));
    }

    @Test
    public void theExchangeScreenStopsItsPulsingWhenClosed() {
        // Threads alive before the screen opens are excluded, so exactly the 2 CalThreads this
        // screen started are counted. After destroy, the test waits for all of them to end.
        Set<Thread> before = pulses();
        ActivityController<PointExchange> exchange = Robolectric.buildActivity(PointExchange.class).setup();
        Set<Thread> own = pulses();
        own.removeAll(before);
        assertEquals(2, own.size());
        exchange.pause().stop().destroy();
        waitUntil("the pulsing to stop", () -> own.stream().noneMatch(Thread::isAlive));
    }

    /** The live threads that pulse an exchange screen's views. */
    private static Set<Thread> pulses() {
        Set<Thread> live = new HashSet<>();
        // Only live PointExchange.CalThread instances are collected from the JVM's thread list.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof PointExchange.CalThread && t.isAlive()) live.add(t);
        return live;
    }

    /**
     * Returns an empty string when there is no dialog, it is not showing, or it has no content
     * view, so waits can compare with equals directly.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d == null || !d.isShowing() ? null : d.findViewById(R.id.content);
        return content == null ? "" : content.getText().toString();
    }

    @Test
    public void aShareToWeChatEarnsPointsUpToTheDailyLimit() {
        PointExchange exchange = click(click(wallet(), R.id.ll_ticket), R.id.ly_to_exhange_point);
        waitUntil("the share limit", () -> text(exchange, R.id.point_exchange_share_limit).equals("分享到微信每日最高可赚取30积分"));

        // Five shares, traced by the expected balance min(i-1,3)*10. Share 1 is cancelled, so
        // nothing is requested and the balance stays 0. Shares 2 to 4 each add 10, giving 10, 20
        // and 30. Share 5 hits the 30-point daily limit and stays at 30.
        for (int i = 1; i <= 5; i++) {
            SystemClock.sleep(1000); // the share button drops a tap within a second of the last
            exchange.findViewById(R.id.point_exchange_share).performClick();
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
            // The WeChat intent is started on the application rather than the activity, so it is
            // read from the application's shadow.
            Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
            SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
            assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
            assertEquals("新用户赠送乘车大礼包哦！", req.message.description);

            SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
            // The reply carries the request's transaction so the app can match it to the share it
            // sent.
            answer.transaction = req.transaction;
            answer.errCode = i == 1 ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
            TestApp.weChatAnswers(answer);
            if (i == 1) {
                assertEquals(0, server.served("get_share_integral"));
                continue;
            }
            String expected = i < 5 ? "恭喜您获得10积分！" : "今日积分已经获尽，请明日再参与!";
            waitUntil(expected, () -> dialogText().equals(expected));
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals(Math.min(i - 1, 3) * 10, server.integral(PHONE));
        }
    }
}
