/*
 * Checks the message centre under Robolectric against a TaxiServer test server, with one user
 * logged in before each test and TestApp.settle run after it. The tests cover how the centre
 * opens, paging at ten rows, deleting a row only after a confirm, and marking a tapped row read.
 * The helpers find a row by its title text in the centre's RecyclerView. They also build touch
 * gestures out of MotionEvents, which are sent straight to the views. The last test covers
 * MyMessageActivity, whose ListView pulls to refresh and loads more when it reaches the end.
 */
package com.belredor.taxiuser.activity;

import static com.belredor.taxiuser.TestApp.find;
import static com.belredor.taxiuser.TestApp.next;
import static com.belredor.taxiuser.TestApp.open;
import static com.belredor.taxiuser.TestApp.tap;
import static com.belredor.taxiuser.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;

import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/** The message centre: reached from the home icon, the drawer and a push; paged; a swipe deletes; a row reads. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * The logged-in user's phone. addMessage and messages on the server take it to pick the user's
     * message list.
     */
    private static final String PHONE = "13800000015";
    /**
     * The title of the one message the account holds before any test adds more. It is the oldest
     * message, so it comes last when the list is newest first.
     */
    private static final String WELCOME = "欢迎使用";
    private TaxiServer server;

    @Before
    public void login() {
        server = TestApp.server();
        TestApp.login(server, PHONE, "abc12345");
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    /**
     * The centre's RecyclerView, found by R.id.data. The paging and deleting checks count its
     * adapter's items.
     */
    private static RecyclerView list(Activity centre) {
        return centre.findViewById(R.id.data);
    }

    private static View row(MessageActivity centre, String title) {
        // The title may only appear after a load, so the row is searched for again once the
        // condition passed to waitUntil holds.
        waitUntil(title, () -> find(list(centre), title) != null);
        View v = find(list(centre), title);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** A finger on the view at (x0, y0) moved in ten steps to (x1, y1) and lifted. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Each event's time is 16 ms after the one before, so the gesture has the pace of a
        // frame-by-frame drag rather than one instant jump.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            // f runs 0.0, 0.1, ..., 1.0 over the first eleven events. min(i, 10) keeps f at 1.0
            // for the twelfth, so the lift comes at (x1, y1) itself. Example: x0 = 1070 and x1 =
            // 920 give 1070, 1055, ..., 920, then the UP at 920.
            float f = Math.min(i, 10) / 10f;
            // The first event presses, the last lifts, and the ten between move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t += 16, action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0);
            view.dispatchTouchEvent(e);
            // Each event goes back to the MotionEvent pool once it has been dispatched. It is not
            // kept after that.
            e.recycle();
        }
    }

    /** Drags the row from its right part leftwards and lets it settle open. */
    private static void swipe(View row) {
        // The drag starts 10 px in from the right edge and goes 150 px left at mid-height. That is
        // far enough for the row to open and show its delete action.
        drag(row, row.getWidth() - 10, row.getHeight() / 2f, row.getWidth() - 160, row.getHeight() / 2f);
        // Waits for both the "删除" text and the delete view being VISIBLE. The text can exist in
        // the row before the row is open.
        waitUntil("the open row", () -> find(row, "删除") != null && row.findViewById(R.id.tv_item_swipe_delete).getVisibility() == View.VISIBLE);
    }

    private static void confirm(String button) {
        // Taps the button with this text in the latest dialog's window, which is the confirm
        // prompt the delete opens.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    @Test
    public void theCentreOpensFromTheHomeIconTheDrawerAndAMessagePush() {
        // setup() takes the home screen through create, start and resume, so its views and click
        // handlers are ready.
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        // The icon starts the centre. next takes the started intent, and open launches it as a
        // MessageActivity.
        home.get().findViewById(R.id.messageRv).performClick();
        row((MessageActivity) open(next(home.get())), WELCOME);

        row((MessageActivity) TestApp.drawer(home.get(), "我的消息"), WELCOME);

        // The message is added before the push, so the centre that the notification opens has it
        // to list.
        server.addMessage(PHONE, "新的通知", "<p>新的通知内容</p>");
        // The home screen is paused so that no resumed screen is in front when the push is
        // delivered.
        home.pause();
        Context app = home.get().getApplicationContext();
        PushManager.getInstance().deliverMessage(app, "{\"type\":\"3\",\"contentKey\":\"\",\"content\":\"您有一条新消息\"}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's content intent is a PendingIntent. The intent saved in it is launched
        // and must open a centre that lists the new message.
        row((MessageActivity) open(shadowOf(shown.contentIntent).getSavedIntent()), "新的通知");
    }

    @Test
    public void theCentreShowsTenMessagesAPageNewestFirst() {
        // Eleven added plus the welcome make twelve. Newest first, the first page holds 消息11 down
        // to 消息2.
        for (int i = 1; i <= 11; i++) server.addMessage(PHONE, "消息" + i, "<p>内容" + i + "</p>");
        MessageActivity centre = TestApp.launch(MessageActivity.class, new Intent());
        row(centre, "消息11");
        assertEquals(10, list(centre).getAdapter().getItemCount());
        // The welcome is twelfth, so it is not on the first page of ten.
        assertNull(find(list(centre), WELCOME));

        // A page that fails to load is asked for again by the next pull.
        TestApp.offline(() -> list(centre).scrollBy(0, 100000));
        waitUntil("the failed page", () -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        ((BGARefreshLayout) centre.findViewById(R.id.refreshLayout)).beginLoadingMore();
        waitUntil("the second page", () -> list(centre).getAdapter().getItemCount() == 12);
        // A third page has nothing, so the "没有数据" toast shows and the count stays at twelve.
        list(centre).scrollBy(0, 100000);
        waitUntil("the end of the pages", () -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list(centre).getAdapter().getItemCount());
    }

    @Test
    public void aSwipedMessageIsDeletedOnlyAfterTheConfirmAndTheEmptyCentreSaysSo() {
        // The user now has two messages: this one and the welcome.
        server.addMessage(PHONE, "行程提醒", "<p>提醒</p>");
        MessageActivity centre = TestApp.launch(MessageActivity.class, new Intent());

        swipe(row(centre, "行程提醒"));
        tap(row(centre, "行程提醒"), "删除");
        confirm("取消");
        // After a cancel, both messages are still on the server.
        assertEquals(2, server.messages(PHONE).size());

        // Both rows are deleted in turn. The row is found again on each pass, because the list
        // changes after every delete.
        for (String title : new String[]{"行程提醒", WELCOME}) {
            swipe(row(centre, title));
            tap(row(centre, title), "删除");
            confirm("确定");
            waitUntil("the row gone", () -> find(list(centre), title) == null);
        }
        assertEquals(0, server.messages(PHONE).size());
        // With no rows left, the centre shows its empty image.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_empty).getVisibility());

        // A centre opened with nothing to list shows the same empty view, and also the "没有数据"
        // toast.
        MessageActivity again = TestApp.launch(MessageActivity.class, new Intent());
        waitUntil("the empty view", () -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_empty).getVisibility());
    }

    @Test
    public void aTappedMessageOpensItsContent() {
        MessageActivity centre = TestApp.launch(MessageActivity.class, new Intent());
        View row = row(centre, WELCOME);
        // A message not yet read shows its unread mark.
        assertEquals(View.VISIBLE, row.findViewById(R.id.unreadTv).getVisibility());

        row.performClick();
        // The tap hides the mark at once, before the detail screen opens.
        assertEquals(View.GONE, row.findViewById(R.id.unreadTv).getVisibility());
        myMessageDetailActivity detail = (myMessageDetailActivity) open(next(centre));
        // The detail's WebView loads the message's HTML content from the server through
        // loadDataWithBaseURL.
        assertEquals(server.messages(PHONE).get(0).getString("content"),
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theOlderListRefreshesAndOpensAMessage() {
        MyMessageActivity older = TestApp.launch(MyMessageActivity.class, new Intent());
        PullToRefreshListView refresh = older.findViewById(R.id.pull_refresh_list);
        ListView rows = refresh.getRefreshableView();
        // The ListView's adapter also counts the header and footer views, so these are subtracted
        // to count the messages. At the start there is one, the welcome.
        waitUntil("the list", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);

        server.addMessage(PHONE, "新的通知", "<p>新的通知内容</p>");
        // A drag 390 px downwards from near the top pulls the list to refresh.
        drag(refresh, 50, 10, 50, 400);
        waitUntil("the refreshed list", () -> find(rows, "新的通知") != null && !refresh.isRefreshing());
        assertNotNull(find(rows, WELCOME));

        // The first position after the headers is the first message, the newest one, so its intent
        // carries 新的通知's content.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        assertEquals("<p>新的通知内容</p>", next(older).getStringExtra("content"));

        // With a full page of ten shown, reaching the end adds the second page once.
        for (int i = 1; i <= 9; i++) server.addMessage(PHONE, "消息" + i, "<p>内容" + i + "</p>");
        IntSupplier shown = () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
        drag(refresh, 50, 10, 50, 400);
        waitUntil("the full page", () -> shown.getAsInt() == 10 && !refresh.isRefreshing());
        // An upward drag scrolls to the end and loads the next page. Exactly eleven shows that
        // page two was added once, not twice.
        drag(rows, 50, 400, 50, 10);
        waitUntil("the second page", () -> shown.getAsInt() > 10);
        assertEquals(11, shown.getAsInt());
    }
}
