/*
 * Checks the My Trips screen under Robolectric against a TaxiServer test server, with one user
 * logged in before each test. Trips are booked for that user and moved through order states on the
 * server. The two ViewPager tabs are then checked: the unfinished list and the finished list. The
 * list and row helpers reach a tab's RecyclerView and lay it out so that its view holders exist.
 * The tests cover the first-view guide overlay, paging after the screen is left and resumed,
 * deleting by a swipe plus a confirm, and which detail screen each kind of trip opens.
 */
package com.belredor.taxiuser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.model.OrderDetailInfo;
import com.belredor.taxiuser.model.UserInfo;
import com.flyco.tablayout.SlidingTabLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import taxiserver.TaxiServer;

/** My trips: the unfinished and finished lists with the first-view guide, deleting a finished trip, opening a trip. */
@RunWith(RobolectricTestRunner.class)
public class MyJourneyTest {
    private TaxiServer server;
    /**
     * Kept from the login so that TestApp.book can place orders for this user.
     */
    private UserInfo user;

    @Before
    public void logIn() {
        server = TestApp.server();
        user = TestApp.login(server, "13800000011", "abc12345");
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    /** The list on this tab of a screen with the trip tabs' layout (activity_main). */
    static RecyclerView list(Activity journey, int tab) {
        ViewPager pager = journey.findViewById(R.id.vp);
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return page.getView().findViewById(R.id.data);
    }

    static String row(RecyclerView rv, int i, int id) {
        // A RecyclerView has no view holders until it is measured and laid out. A 1080×1920 pass
        // binds the rows that fit, so findViewHolderForAdapterPosition can return a holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabsListUnfinishedAndFinishedTripsAndTheGuideShowsOnlyUntilTapped() {
        // The test expects a trip booked with "0" to list as 跨城 and one booked with "1" as 市内.
        String waiting = TestApp.book(server, user, "0");
        String done = TestApp.book(server, user, "1");
        // A trip moved to "2" and then "7" is expected on the finished tab, with the state 已完成.
        server.moveOrder(done, "2");
        server.moveOrder(done, "7");

        MyJourneyActivity journey = TestApp.launch(MyJourneyActivity.class, new Intent());
        SlidingTabLayout tabs = journey.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("已完成", tabs.getTitleView(1).getText().toString());

        RecyclerView unfinished = list(journey, 0);
        TestApp.waitUntil("the unfinished trips", () -> unfinished.getAdapter().getItemCount() == 1);
        assertEquals("泰安站", row(unfinished, 0, R.id.tv_item_swipe_detail));
        assertEquals("跨城", row(unfinished, 0, R.id.order_type_tv));
        RecyclerView finished = list(journey, 1);
        TestApp.waitUntil("the finished trips", () -> finished.getAdapter().getItemCount() == 1);
        assertEquals("已完成", row(finished, 0, R.id.orderStateTv));
        assertEquals("市内", row(finished, 0, R.id.order_type_tv));

        // the guide over the invoice entry: a tap dismisses it for good
        ViewGroup content = journey.findViewById(android.R.id.content);
        // The content frame holds the screen's layout plus the guide overlay as a second child.
        assertEquals(2, content.getChildCount());
        content.getChildAt(1).performClick();
        assertEquals(1, content.getChildCount());
        // A new launch still has only its layout, so the dismissal was kept beyond the first
        // screen.
        MyJourneyActivity again = TestApp.launch(MyJourneyActivity.class, new Intent());
        assertEquals(1, ((ViewGroup) again.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void afterAReturnTheFinishedTripsPageOnFromTheFirstPage() {
        // Eleven finished trips: the first page shows ten, and one more is on page two.
        for (int i = 0; i < 11; i++) {
            String id = TestApp.book(server, user, "1");
            server.moveOrder(id, "2");
            server.moveOrder(id, "7");
        }
        // An ActivityController is kept so that the screen can later be paused and resumed.
        ActivityController<MyJourneyActivity> journey = Robolectric.buildActivity(MyJourneyActivity.class, new Intent()).setup();
        RecyclerView finished = list(journey.get(), 1);
        TestApp.settle();
        assertEquals(10, finished.getAdapter().getItemCount());
        BGARefreshLayout refresh = (BGARefreshLayout) finished.getParent();
        // Load-more fetches page two, so the count goes from 10 to 11.
        refresh.beginLoadingMore();
        TestApp.settle();
        assertEquals(11, finished.getAdapter().getItemCount());
        // away and back: page 1 again, and the next page is page 2
        journey.pause().resume();
        TestApp.settle();
        // After the reload shows page one again (ten rows), this load-more must ask for page two
        // to reach 11. Asking for page three would get nothing, and the count would stay at 10.
        refresh.beginLoadingMore();
        TestApp.settle();
        assertEquals(11, finished.getAdapter().getItemCount());
    }

    private static void swipeLeft(View row) {
        // A press at x=1000, then ten moves from 950 down to 500 in 50 px steps, then a lift at
        // 500. The row is dragged 500 px to the left at mid-height.
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int x = 950; x >= 500; x -= 50) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, y, 0));
        // 300 ms of looper time lets the row finish opening and show its delete view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aFinishedTripIsDeletedBySwipingItsRow() {
        // Both trips are finished. Newest first, the "0" trip (跨城) is at position 0 and is the one
        // swiped away.
        String kept = TestApp.book(server, user, "1");
        String done = TestApp.book(server, user, "0");
        for (String id : new String[]{kept, done}) {
            server.moveOrder(id, "2");
            server.moveOrder(id, "7");
        }
        MyJourneyActivity journey = TestApp.launch(MyJourneyActivity.class, new Intent());
        RecyclerView finished = list(journey, 1);
        TestApp.waitUntil("the finished trips", () -> finished.getAdapter().getItemCount() == 2);
        assertEquals("跨城", row(finished, 0, R.id.order_type_tv));
        TestApp.settle(); // the screen's own loads are in before the swipe, which a reload would leave without a position

        View item = finished.findViewHolderForAdapterPosition(0).itemView;
        View delete = item.findViewById(R.id.tv_item_swipe_delete);
        // The delete view stays hidden until the row is swiped.
        assertTrue(delete.getVisibility() != View.VISIBLE);
        swipeLeft(item);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The positive button of the confirm dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_positive).performClick();
        TestApp.waitUntil("the row to go", () -> finished.getAdapter().getItemCount() == 1);

        RecyclerView reopened = list(TestApp.launch(MyJourneyActivity.class, new Intent()), 1);
        TestApp.waitUntil("the list again", () -> reopened.getAdapter().getItemCount() == 1);
        // Another 500 ms lets any late load land, and the count must still be one. The trip left
        // is the 市内 one that was kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, reopened.getAdapter().getItemCount());
        assertEquals("市内", row(reopened, 0, R.id.order_type_tv));
    }

    @Test
    public void aTripOpensTheDetailScreenOfItsKind() {
        // Both trips are left unfinished. Newest first, the same-city trip is at position 0 and
        // the intercity trip at position 1.
        String intercity = TestApp.book(server, user, "0");
        String sameCity = TestApp.book(server, user, "1");
        MyJourneyActivity journey = TestApp.launch(MyJourneyActivity.class, new Intent());
        RecyclerView unfinished = list(journey, 0);
        TestApp.waitUntil("the trips", () -> unfinished.getAdapter().getItemCount() == 2);

        // newest first: the same-city trip, then the intercity one
        row(unfinished, 0, R.id.orderStateTv);
        unfinished.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A one-slot array lets the lambda store the intent it finds for the checks that follow.
        Intent[] next = new Intent[1];
        TestApp.waitUntil("the same-city detail", () -> (next[0] = shadowOf(journey).getNextStartedActivity()) != null);
        assertEquals(SameCityOrderDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(sameCity, next[0].getStringExtra("orderId"));
        // A same-city trip goes to SameCityOrderDetailActivity with its orderId and a location
        // list.
        assertNotNull(next[0].getStringExtra("orderLocationList"));

        unfinished.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestApp.waitUntil("the intercity detail", () -> (next[0] = shadowOf(journey).getNextStartedActivity()) != null);
        assertEquals(CallSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        // An intercity trip goes to CallSuccessActivity with a serialised OrderDetailInfo whose
        // aoId is the order's id, and with no location list.
        assertEquals(intercity, ((OrderDetailInfo) next[0].getSerializableExtra("orderDetail")).getAoId());
        assertNull(next[0].getStringExtra("orderLocationList"));
    }
}
