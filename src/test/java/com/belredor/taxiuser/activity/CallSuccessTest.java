/*
 * Drives CallSuccessActivity for orders booked on a TaxiServer and moved between statuses with
 * moveOrder, then checks what the screen shows and what it sends back. Each test logs in one
 * account, books with TestApp.book ("0" is the intercity booking, as EveryScreenTest shows), sets
 * the order's status on the server and opens the screen through open. Confirm dialogs are answered
 * through confirm. Started intents are taken with TestApp.next and, where the test follows them,
 * opened with TestApp.open so the next screen can be driven. The server is read back with
 * orderDetail to check what each screen sent.
 */
package com.belredor.taxiuser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.model.UserInfo;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/** An intercity order's detail: status, driver, route and calls; cancelling with a reason; rating the driver. */
@RunWith(RobolectricTestRunner.class)
public class CallSuccessTest {
    /**
     * Made anew before each test; every booking, status move and read-back in a test goes through
     * this one instance.
     */
    private TaxiServer server;
    private UserInfo user;

    @Before
    public void logIn() {
        server = TestApp.server();
        // Every test books as this same account; user is what TestApp.book takes as the booker.
        user = TestApp.login(server, "13800000012", "abc12345");
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    /**
     * Passes the order id as the "orderId" extra and blocks until the title is no longer "订单详情".
     * Without this wait the tests would read the title and other fields before they changed.
     */
    private CallSuccessActivity open(String orderId) {
        CallSuccessActivity detail = TestApp.launch(CallSuccessActivity.class,
                new Intent().putExtra("orderId", orderId));
        TestApp.waitUntil("the order", () -> !"订单详情".equals(text(detail, R.id.titleNameTv)));
        return detail;
    }

    /**
     * Casts without a check: id must name a TextView, or a subclass such as EditText, in screen's
     * layout, else a ClassCastException; an id not in the layout gives a NullPointerException.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps "确定拨打"/"确定" in the app's confirm dialog. */
    private static void confirm() {
        // Reads only the most recent dialog, so call it right after the click that opens the
        // confirm dialog, before any other dialog shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open).performClick();
    }

    /**
     * Sends a real down/up touch pair to the root, 5 px right of and below the view's top-left in
     * window coordinates. Unlike performClick on the child, this reaches the handling a grid
     * applies to touches, so its item click fires.
     */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // Both events share down time t and the up comes 50 ms later, well short of a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        // Runs what the touch posted to the main looper, up to 500 ms ahead, before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void anAcceptedOrderShowsDriverRouteAndDistanceAndDialsDriverOrService() {
        String id = TestApp.book(server, user, "0");
        // Status "3" is the one this test expects to be titled "司机已接单".
        server.moveOrder(id, "3");
        CallSuccessActivity detail = open(id);

        assertEquals("司机已接单", text(detail, R.id.titleNameTv));
        assertEquals("王师傅", text(detail, R.id.driver_name_tv));
        assertEquals("鲁A·D1234", text(detail, R.id.car_infoTv));
        assertEquals("济南站", text(detail, R.id.start_address_tv));
        assertEquals("泰安站", text(detail, R.id.end_address_tv));
        SupportMapFragment map = (SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map_frag);
        // The route polyline appears only after the order loads, so the markers are read once
        // exactly one polyline exists. Marker 2 then carries a title such as "总距离：123公里", and its
        // info window is already open.
        TestApp.waitUntil("the route", () -> map.getMap().getPolylines().size() == 1);
        Marker distance = map.getMap().getMarkers().get(2);
        assertTrue(distance.getTitle(), distance.getTitle().matches("总距离：\\d+公里"));
        assertTrue(distance.isInfoWindowShown());

        // Driver phone icon, then service phone icon, each through the confirm dialog. Each yields
        // an ACTION_DIAL intent: 5550301 for the driver, 5550100 for service.
        detail.findViewById(R.id.iv_phone).performClick();
        confirm();
        Intent dial = TestApp.next(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550301", dial.getDataString());
        detail.findViewById(R.id.iv_server_phone).performClick();
        confirm();
        assertEquals("tel:5550100", TestApp.next(detail).getDataString());
        // Closes the confirm dialog left over from the service call.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** A parcel order gets the parcel waiting text only while it waits; a cancelled one says it was cancelled. */
    @Test
    public void aParcelOrderShowsTheWaitingTextOnlyWhileWaiting() {
        // The trailing "aoTripType","4" pair makes this a parcel booking; the same call books both
        // orders.
        String waiting = TestApp.book(server, user, "0", "", "aoTripType", "4");
        assertEquals("您的寄件订单已创建成功，请耐心等待派车", text(open(waiting), R.id.waitingTv));
        String cancelled = TestApp.book(server, user, "0", "", "aoTripType", "4");
        // Status "6" is the one a cancel leaves, as aWaitingOrderIsCancelledAndTheReasonSent
        // checks. The same text view then shows the cancelled message instead.
        server.moveOrder(cancelled, "6");
        assertEquals("您已主动取消该订单", text(open(cancelled), R.id.waitingTv));
    }

    @Test
    public void aWaitingOrderIsCancelledAndTheReasonSent() {
        String id = TestApp.book(server, user, "0");
        CallSuccessActivity detail = open(id);
        // A booked order that has not been moved is titled "等待派车".
        assertEquals("等待派车", text(detail, R.id.titleNameTv));

        detail.findViewById(R.id.cancelCallBtn).performClick();
        confirm();
        // A successful cancel finishes the screen, so waiting on isFinishing keeps the toast and
        // server checks until after the request has been answered.
        TestApp.waitUntil("the cancel", detail::isFinishing);
        assertEquals("成功取消订单", ShadowToast.getTextOfLatestToast());
        assertEquals("6", server.orderDetail(id).getString("aoStatus"));

        // The intent started by the cancel opens CancelReasonActivity. Its submit button stays
        // disabled until a reason row is picked.
        CancelReasonActivity reason = (CancelReasonActivity) TestApp.open(TestApp.next(detail));
        View submit = reason.findViewById(R.id.cancel_complete_btn);
        assertFalse(submit.isEnabled());
        ListView reasons = reason.findViewById(R.id.reasonLv);
        // Row 1's text is read before the click so the expected server value can be built. The
        // picked reason and the typed text are joined with no separator, e.g. picked + "临时有事".
        String picked = (String) reasons.getAdapter().getItem(1);
        // performItemClick with a freshly built row view at position 1, id 1, runs the list's item
        // listener as a tap would.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        assertTrue(submit.isEnabled());
        ((EditText) reason.findViewById(R.id.cancel_reason_edit)).setText("临时有事");
        submit.performClick();
        TestApp.waitUntil("the reason sent", reason::isFinishing);
        assertEquals(picked + "临时有事", server.orderDetail(id).getString("aoCancelReason"));
    }

    @Test
    public void anOrderTheDriverHasTakenMeanwhileIsNotCancelled() {
        String id = TestApp.book(server, user, "0");
        CallSuccessActivity detail = open(id);
        // The status moves to "2" only after the screen loaded, so the screen still offers cancel
        // and the refusal has to come back from the request.
        server.moveOrder(id, "2");

        detail.findViewById(R.id.cancelCallBtn).performClick();
        confirm();
        // The refusal is only a toast: the screen stays open, starts no reason screen, and the
        // server keeps status "2".
        TestApp.waitUntil("the refusal", () -> "当前订单状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("2", server.orderDetail(id).getString("aoStatus"));
    }

    @Test
    public void aFinishedTripIsRatedAndTheRatingShown() {
        String id = TestApp.book(server, user, "0");
        // Two moves, "2" then "7". At "7" the bottom button reads "评价订单" instead of offering a
        // cancel.
        server.moveOrder(id, "2");
        server.moveOrder(id, "7");
        CallSuccessActivity detail = open(id);
        TextView button = detail.findViewById(R.id.cancelCallBtn);
        assertEquals("评价订单", button.getText().toString());
        button.performClick();
        // This intent is kept because it is needed later to hand EvaluationActivity's result back
        // to this detail screen.
        Intent rate = TestApp.next(detail);

        EvaluationActivity evaluation = (EvaluationActivity) TestApp.open(rate);
        assertEquals("王师傅", text(evaluation, R.id.driver_name_tv));
        evaluation.findViewById(R.id.callPhoneRl).performClick();
        assertEquals("tel:5550201", TestApp.next(evaluation).getDataString());
        ((RatingBar) evaluation.findViewById(R.id.ratingBar)).setRating(4);
        // Four stars switch the evaluation title to "指出不足".
        assertEquals("指出不足", text(evaluation, R.id.evaluationTitleTv));
        GridView tags = evaluation.findViewById(R.id.gridView);
        // Idles first so the grid lays out its children; getChildAt(0) could be null before that.
        shadowOf(Looper.getMainLooper()).idle();
        // Uses tap, not performClick, so the grid's item click fires. The first tag is "道路不熟", as
        // the content sent below shows.
        tap(tags.getChildAt(0));
        ((EditText) evaluation.findViewById(R.id.evaluationEt)).setText("车里有点热");
        evaluation.findViewById(R.id.submitBtn).performClick();
        TestApp.waitUntil("the rating sent", evaluation::isFinishing);
        assertEquals("4", server.orderDetail(id).getString("evaluateGrade"));
        // The content is the picked tags followed by the typed text, joined by a space: "道路不熟" + "
        // " + "车里有点热".
        assertEquals("道路不熟 车里有点热", server.orderDetail(id).getString("evaluateContent"));

        // Activities opened through TestApp.open do not return a result to the detail on their
        // own. The evaluation's result code and intent are therefore delivered by hand, against
        // the saved rate intent.
        shadowOf(detail).receiveResult(rate, shadowOf(evaluation).getResultCode(), shadowOf(evaluation).getResultIntent());
        // Once the reload is done the rate button is gone and the detail's own rating bar shows 4.
        TestApp.waitUntil("the reload", () -> button.getVisibility() == View.GONE);
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating(), 0f);
        detail.findViewById(R.id.rl_pingjia).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(4f, ((RatingBar) shown.findViewById(R.id.ratingBar)).getRating(), 0f);
        GridView shownTags = shown.findViewById(R.id.gridView);
        assertEquals(1, shownTags.getAdapter().getCount());
        // The tag shows as the grid's single entry and the text field shows the rest of the
        // content, leading space kept: " 车里有点热".
        assertEquals(" 车里有点热", ((TextView) shown.findViewById(R.id.evaluationEt)).getText().toString());
    }
}
