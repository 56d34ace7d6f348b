/*
 * Drives the invoice screens against a TaxiServer from TestApp and checks both on-screen text and
 * what the server stored. Trips are booked, moved to state "7" and marked paid, then the tests
 * walk the trip picker, the invoice form, its more-info page, the confirmation sheet, the history
 * and detail screens and the help fragment. Every test logs the same phone in during setUp, so
 * server and user are shared by all helpers and invoices(PHONE) sees only this user's invoices.
 * The list helper waits for an exact row count and forces a layout, so rows exist as child views
 * before they are clicked or read.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.app.SerializableMap;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.widget.HeaderView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.Arrays;

import util.NoDoubleClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/** Invoices: pick finished trips, fill in and submit, history and detail, the help overlay. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    /**
     * The login phone; server.invoices is queried by this value, so it must stay the one passed to
     * TestApp.login in setUp.
     */
    private static final String PHONE = "13800000013";
    private TaxiServer server;
    private UserInfo user;

    @Before
    public void setUp() {
        // A fresh server for each test, then a login, so every request the screens make carries
        // this user's token and auth user id.
        server = TestApp.server();
        user = TestApp.login(server, PHONE, "abc12345");
    }

    /** A trip booked, driven to its end and paid: what the invoice list offers. */
    private String finishedTrip(String... more) {
        // Extra field pairs go straight to TestApp.book, which the paging test uses to give trips
        // distinct start names. Moving the order to "7" and then marking it paid is the sequence
        // every test uses before expecting a trip in the picker. The returned value is the
        // server's order id; tests that need the order number read aoNo from orderDetail.
        String id = TestApp.book(server, user, "1", "", more);
        server.moveOrder(id, "7");
        server.markPaid(id);
        return id;
    }

    /** The invoice menu as the journey screen's invoice button opens it. */
    private InvoiceMenuActivity menu() {
        // Launching the journey screen and clicking its invoice button goes through the real
        // navigation; TestApp.next reads the intent that click started and TestApp.open brings
        // that screen up.
        MyJourneyActivity journey = TestApp.launch(MyJourneyActivity.class, new Intent());
        journey.findViewById(R.id.opend_invoice).performClick();
        return (InvoiceMenuActivity) TestApp.open(TestApp.next(journey));
    }

    private static RecyclerView list(Activity screen, int rows) {
        RecyclerView rv = screen.findViewById(R.id.data);
        // The rows load asynchronously, so this polls until the adapter holds exactly rows items;
        // a wrong expected count fails with the label, e.g. "2 rows".
        TestApp.waitUntil(rows + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        // Measuring and laying out at 1080 by 4000 binds row views, so getChildAt(0) returns a
        // real row to click or read.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The text of this view in the list's first row. */
    private static String firstRow(Activity screen, int rows, int id) {
        // Goes through list first, so rows must be the count the screen shows at that moment: 5
        // for a first page of the picker, 4 for the history.
        return ((TextView) list(screen, rows).getChildAt(0).findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String s) {
        ((EditText) screen.findViewById(id)).setText(s);
    }

    /** Taps a button again once the app's double-tap guard (NoDoubleClickListener, 1 s of wall time) has passed. */
    private static void tapAgain(Activity screen, int id) throws InterruptedException {
        // Waiting the guard's delay plus 100 ms keeps the second click outside its window; a click
        // inside it would be dropped and the toast check would read an old toast.
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 100);
        screen.findViewById(id).performClick();
    }

    /** Clicks the view under root that reads the label (an alert's button). */
    private static void press(View root, String label) {
        // The view is found by its visible text, and the assert names the missing label on
        // failure. Idling the main looper afterwards runs whatever the click posted before the
        // caller looks at the next screen.
        View v = TestApp.find(root, label);
        assertNotNull("no view reads " + label, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void finishedTripsArePickedWithTheirTotalAndInvoicedWithMoreDetails() {
        String first = finishedTrip(), second = finishedTrip();
        // Prices are read back from the server, so the expected total follows whatever it charged
        // for each trip.
        String p1 = server.orderDetail(first).getString("aoRealPrice"), p2 = server.orderDetail(second).getString("aoRealPrice");
        InvoiceMenuActivity menu = menu();
        menu.findViewById(R.id.invoice_journey).performClick();
        Intent toList = TestApp.next(menu);
        // The list is opened with "Invoice" set to "0"; the failed-load test launches both lists
        // with the same extra.
        assertEquals("0", toList.getStringExtra("Invoice"));
        InvoiceListActivity pick = (InvoiceListActivity) TestApp.open(toList);
        RecyclerView rv = list(pick, 2);

        // Tapping one row shows a count of 1, and the select control then shows 2, so both trips
        // end up chosen for the total.
        rv.getChildAt(0).performClick();
        assertEquals("1", text(pick, R.id.tv_journey_size));
        pick.findViewById(R.id.ll_invoice_select).performClick();
        assertEquals("2", text(pick, R.id.tv_journey_size));
        // The total is formatted to two decimals, e.g. 20.00 and 35.50 give "55.50"; the same
        // string must appear on the form, with the unit appended, and in the stored invoice's
        // money.
        String total = String.format("%.2f", Double.parseDouble(p1) + Double.parseDouble(p2));
        assertEquals(total, text(pick, R.id.tv_journey_money));
        pick.findViewById(R.id.bt_next).performClick();
        // The next button raises an alert, and only its confirm button starts the form.
        press(pick.getWindow().getDecorView(), "确定");

        Intent toForm = TestApp.next(pick);
        IncoiceInfoActivity form = (IncoiceInfoActivity) TestApp.open(toForm);
        assertEquals(total + "元", text(form, R.id.show_tax_price));
        type(form, R.id.et_title, "济南某某有限公司");
        type(form, R.id.et_tax_number, "91370100MA3C000000");
        type(form, R.id.et_email, "bill@example.com");
        form.findViewById(R.id.show_moreInfo).performClick();
        MoreIncoiceInfoActivity more = (MoreIncoiceInfoActivity) TestApp.open(TestApp.next(form));
        type(more, R.id.regist_adr, "经十路1号");
        type(more, R.id.deposit_bank, "某某银行");
        type(more, R.id.bank_account, "6222 0000 1111");
        more.findViewById(R.id.button).performClick();
        // Saving on the more-info page finishes the first form and starts a new one from more's
        // next intent, so the typed fields come back through a fresh activity.
        assertTrue(form.isFinishing());

        IncoiceInfoActivity back = (IncoiceInfoActivity) TestApp.open(TestApp.next(more));
        assertEquals("济南某某有限公司", text(back, R.id.et_title));
        // The more-info link now counts the three fields filled on the other page.
        assertEquals("共3项", text(back, R.id.show_moreInfo));
        back.findViewById(R.id.sure_button).performClick();
        // Idling lets the fragment transaction commit, so the confirmation sheet can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) back.getSupportFragmentManager().findFragmentByTag("incoiceInfoFragment");
        View sheet = confirm.getDialog().getWindow().getDecorView();
        assertEquals("某某银行", ((TextView) sheet.findViewById(R.id.blank_name)).getText().toString());
        sheet.findViewById(R.id.sure_button).performClick();
        TestApp.waitUntil("the invoice", () -> server.invoices(PHONE).size() == 1);

        JSONObject held = server.invoices(PHONE).get(0);
        assertEquals("济南某某有限公司", held.getString("name"));
        // A company title is stored with companyType "0"; the personal case in a later test stores
        // "1".
        assertEquals("0", held.getString("companyType"));
        assertEquals("91370100MA3C000000", held.getString("companyNo"));
        // Bank name and account are stored joined by a space, with the account's spaces removed:
        // "6222 0000 1111" becomes "622200001111".
        assertEquals("某某银行 622200001111", held.getString("bank"));
        assertEquals(total, held.getString("money"));
        // The server's reply arrives asynchronously, so the success alert is awaited before its
        // confirm button is pressed.
        TestApp.waitUntil("the success alert", () -> TestApp.find(back.getWindow().getDecorView(), "请求开票成功，等待通知。") != null);
        press(back.getWindow().getDecorView(), "确定");
        // Confirming the alert closes both the form and the picker behind it.
        assertTrue(back.isFinishing() && pick.isFinishing());

        String third = finishedTrip();
        // The saved picker intent is reopened after a third trip is finished. The list waits for
        // exactly 1 row, and that row's price is the new trip's own, so the two invoiced trips no
        // longer appear.
        InvoiceListActivity again = (InvoiceListActivity) TestApp.open(toList);
        list(again, 1).getChildAt(0).performClick();
        assertEquals(server.orderDetail(third).getString("aoRealPrice"), text(again, R.id.tv_journey_money));
    }

    @Test
    public void theHistoryShowsAnInvoiceItsDetailAndItsTrips() {
        // open_invoice takes order numbers (aoNo), not the ids finishedTrip returns.
        String first = server.orderDetail(finishedTrip()).getString("aoNo"), second = server.orderDetail(finishedTrip()).getString("aoNo");
        // The invoice is created straight through the server's open_invoice service. The order
        // numbers are joined with commas and end in a trailing comma, in the same form the tests
        // pass as "orderNum". Type "1" makes it a personal invoice.
        TestApp.post(server, "service", "open_invoice", "accessToken", user.getAccessToken(), "authUserId", user.getAuthUserId(),
                "companyName", "张三", "type", "1", "orderNo", first + "," + second + ",", "email", "zs@example.com");
        JSONObject held = server.invoices(PHONE).get(0);
        // The status is set on the server, so the history row's state label reflects this value.
        server.setInvoiceStatus(held.getString("no"), "1");
        InvoiceMenuActivity menu = menu();
        menu.findViewById(R.id.invoice_history).performClick();
        InvoiceHistoryListActivity history = (InvoiceHistoryListActivity) TestApp.open(TestApp.next(menu));
        RecyclerView rv = list(history, 1);
        assertEquals("张三", ((TextView) rv.getChildAt(0).findViewById(R.id.title_content)).getText().toString());
        assertEquals("已开票", ((TextView) rv.getChildAt(0).findViewById(R.id.orderStateTv)).getText().toString());
        assertEquals(held.getString("money"), ((TextView) rv.getChildAt(0).findViewById(R.id.price_tv)).getText().toString());

        rv.getChildAt(0).performClick();
        // The row click passes the invoice's "no" as the "invoiceNo" extra; the detail screen is
        // opened from that intent.
        Intent toDetail = shadowOf(history).getNextStartedActivity();
        assertEquals(held.getString("no"), toDetail.getStringExtra("invoiceNo"));
        IncoiceHistory detail = (IncoiceHistory) TestApp.open(toDetail);
        // The trip count is filled in by a later load, so it is polled until it reads two trips.
        TestApp.waitUntil("the invoice's trips", () -> text(detail, R.id.trip_show).equals("一张发票，共2个行程"));
        assertEquals("个人/非企业单位", text(detail, R.id.titleStyle));
        // A personal title hides the tax number row on the detail screen.
        assertEquals(View.GONE, detail.findViewById(R.id.tax_num_lay).getVisibility());
        assertEquals(held.getString("money") + " 元", text(detail, R.id.price_num));
        assertEquals("zs@example.com", text(detail, R.id.email_content));

        detail.findViewById(R.id.check_trip).performClick();
        // The detail screen's trip button opens the trip list, which here must hold the invoice's
        // 2 trips.
        MyTripListActivity trips = (MyTripListActivity) TestApp.open(TestApp.next(detail));
        RecyclerView tripRows = list(trips, 2);
        assertEquals("济南站", ((TextView) tripRows.getChildAt(0).findViewById(R.id.title_content)).getText().toString());
        assertEquals("出行", ((TextView) tripRows.getChildAt(0).findViewById(R.id.trip_type_tv)).getText().toString());
    }

    @Test
    public void theHelpOverlayOpensAndCloses() {
        InvoiceMenuActivity menu = menu();
        View about = menu.findViewById(R.id.frame_about);
        assertEquals(View.GONE, about.getVisibility());
        ((View) ((HeaderView) menu.findViewById(R.id.headview)).getRightText().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening adds the help fragment into frame_about and makes the container visible.
        assertEquals(View.VISIBLE, about.getVisibility());
        View help = menu.getSupportFragmentManager().findFragmentById(R.id.frame_about).getView();
        assertTrue(help.isShown());
        ((View) ((HeaderView) help.findViewById(R.id.headview)).getLeftText().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, about.getVisibility());
        assertNull(menu.getSupportFragmentManager().findFragmentById(R.id.frame_about));

    }

    @Test
    public void emptyRequiredFieldsAreRefusedAndAPersonalInvoiceNeedsNoTaxNumber() throws InterruptedException {
        String no = server.orderDetail(finishedTrip()).getString("aoNo");
        // The form is launched with the extras it receives elsewhere: a comma-terminated
        // "orderNum" list and "totalPrice".
        Intent intent = new Intent().putExtra("orderNum", no + ",").putExtra("totalPrice", "20.00");
        // Kept as a controller so the same form can be recreated later in the test.
        ActivityController<IncoiceInfoActivity> shown = Robolectric.buildActivity(IncoiceInfoActivity.class, intent).setup();
        IncoiceInfoActivity form = shown.get();
        type(form, R.id.et_tax_number, "91370100MA3C000000");
        type(form, R.id.et_email, "zs@example.com");
        form.findViewById(R.id.sure_button).performClick();
        // With the title empty, submission is refused with a toast before any sheet opens.
        assertEquals("您还有必填项未填写", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_title, "某公司");
        type(form, R.id.et_tax_number, "");
        // Resetting the toasts means the next check can only pass on a new refusal. In company
        // mode an empty tax number is also a missing field.
        ShadowToast.reset();
        tapAgain(form, R.id.sure_button);
        assertEquals("您还有必填项未填写", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // Neither refused attempt opened the confirmation sheet.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("incoiceInfoFragment"));

        form.findViewById(R.id.show_moreInfo).performClick();
        MoreIncoiceInfoActivity more = (MoreIncoiceInfoActivity) TestApp.open(TestApp.next(form));
        type(more, R.id.deposit_bank, "某某银行");
        more.findViewById(R.id.button).performClick();
        // A bank given without an account is refused, and both pages stay open.
        assertEquals("开户银行与银行账号必须同时填写", ShadowToast.getTextOfLatestToast());
        assertTrue(!more.isFinishing() && !form.isFinishing());

        form.findViewById(R.id.rb_person).performClick();
        // Choosing the personal option hides the tax number row, so the form below is accepted
        // with only the title and email.
        assertEquals(View.GONE, form.findViewById(R.id.ly_tax_number).getVisibility());
        type(form, R.id.et_title, "张三");
        tapAgain(form, R.id.sure_button);
        shadowOf(Looper.getMainLooper()).idle();
        // the screen turns (is recreated) while the sheet shows: the sheet comes back with its details
        IncoiceInfoActivity turned = shown.recreate().get();
        // Idling after recreate lets the restored sheet's dialog show before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("incoiceInfoFragment");
        View sheet = confirm.getDialog().getWindow().getDecorView();
        assertEquals("张三", ((TextView) sheet.findViewById(R.id.title_name)).getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.tax_num_lay).getVisibility());
        sheet.findViewById(R.id.sure_button).performClick();
        TestApp.waitUntil("the invoice", () -> server.invoices(PHONE).size() == 1);
        // The personal option is stored as companyType "1".
        assertEquals("1", server.invoices(PHONE).get(0).getString("companyType"));
        assertEquals("张三", server.invoices(PHONE).get(0).getString("name"));

        // Opened without the form's details, the more-info page still hands back what was typed.
        MoreIncoiceInfoActivity alone = TestApp.launch(MoreIncoiceInfoActivity.class, new Intent());
        type(alone, R.id.regist_adr, "经十路1号");
        alone.findViewById(R.id.button).performClick();
        // The page hands its fields back under "formDate" as a SerializableMap, keyed "registAdr"
        // for the address.
        SerializableMap handed = (SerializableMap) TestApp.next(alone).getSerializableExtra("formDate");
        assertEquals("经十路1号", handed.getMap().get("registAdr"));
    }

    @Test
    public void theInvoiceListsShowTheirFirstRowsAgainOnAReturn() {
        // Nine invoices, each on its own finished trip, fill the history. Eleven more trips stay
        // uninvoiced for the picker.
        for (int i = 0; i < 9; i++) {
            TestApp.post(server, "service", "open_invoice", "accessToken", user.getAccessToken(), "authUserId", user.getAuthUserId(),
                    "companyName", "公司" + i, "type", "1", "orderNo", server.orderDetail(finishedTrip()).getString("aoNo"));
        }
        for (int i = 0; i < 11; i++) finishedTrip("aoStartLocation", "起点" + i);
        ActivityController<InvoiceListActivity> pick = Robolectric.buildActivity(InvoiceListActivity.class, new Intent().putExtra("Invoice", "0")).setup();
        ActivityController<InvoiceHistoryListActivity> history = Robolectric.buildActivity(InvoiceHistoryListActivity.class, new Intent()).setup();
        // Settling lets both screens' first loads finish before their rows are read.
        TestApp.settle();
        // The picker's first title is captured rather than fixed, because the server decides the
        // order of the trips.
        String first = firstRow(pick.get(), 5, R.id.tv_item_swipe_title);
        assertEquals("公司0", firstRow(history.get(), 4, R.id.title_content));
        // a page more on each list (5 and 4 rows a page), then away and back
        ((BGARefreshLayout) pick.get().findViewById(R.id.refreshLayout)).beginLoadingMore();
        ((BGARefreshLayout) history.get().findViewById(R.id.refreshLayout)).beginLoadingMore();
        // After loading more, the lists must hold 10 and 8 rows, two pages each.
        list(pick.get(), 10);
        list(history.get(), 8);
        // After pause and resume, each list is back to its first page: 5 and 4 rows, with the same
        // first row as before.
        pick.pause().resume();
        history.pause().resume();
        TestApp.settle();
        assertEquals(first, firstRow(pick.get(), 5, R.id.tv_item_swipe_title));
        assertEquals("公司0", firstRow(history.get(), 4, R.id.title_content));
    }

    @Test
    public void aFailedLoadLeavesTheInvoiceListsAtRest() {
        // With the server stopped, every request from both lists fails.
        server.stop();
        for (Class<? extends Activity> kind : Arrays.asList(InvoiceListActivity.class, InvoiceHistoryListActivity.class)) {
            // Both kinds of list are launched with the same intent.
            Activity screen = TestApp.launch(kind, new Intent().putExtra("Invoice", "0"));
            TestApp.settle();
            assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
            BGARefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
            refresh.beginLoadingMore(); // nothing has come to page through
            refresh.beginRefreshing();
            TestApp.settle();
            // After failed loads, loading more and refreshing, the layout's first child is hidden
            // again.
            assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
        }
    }

    @Test
    public void theTripListShowsItsFirstPageAfterAPullOrAReturnAndNoRowsWithoutAList() {
        // Without an "orderList" extra the trip list has no rows at all.
        Activity none = TestApp.launch(MyTripListActivity.class, new Intent());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.data)).getAdapter().getItemCount());

        // Four empty JSON objects give four trips without a server. The first page shows 3,
        // loading more adds the fourth, and refreshing returns to 3. Loading more and then pausing
        // and resuming also shows 3. Every step is synchronous, so no waits are needed.
        ActivityController<MyTripListActivity> trips = Robolectric.buildActivity(MyTripListActivity.class,
                new Intent().putExtra("orderList", "[{},{},{},{}]")).setup();
        RecyclerView rv = trips.get().findViewById(R.id.data);
        BGARefreshLayout refresh = trips.get().findViewById(R.id.refreshLayout);
        assertEquals(3, rv.getAdapter().getItemCount());
        refresh.beginLoadingMore();
        assertEquals(4, rv.getAdapter().getItemCount());
        refresh.beginRefreshing();
        assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
        assertEquals(3, rv.getAdapter().getItemCount());
        refresh.beginLoadingMore();
        trips.pause().resume();
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void aSavedTitleWithABankButNoAccountIsInvoiced() {
        String no = server.orderDetail(finishedTrip()).getString("aoNo");
        // One saved title in "userInvoiceInfo" carries a bank name but no bank account.
        Intent intent = new Intent().putExtra("orderNum", no + ",").putExtra("totalPrice", "20.00").putExtra("userInvoiceInfo",
                "[{\"icName\":\"某公司\",\"icNo\":\"91370100MA3C000000\",\"icBankName\":\"某某银行\",\"icEmail\":\"zs@example.com\"}]");
        IncoiceInfoActivity form = TestApp.launch(IncoiceInfoActivity.class, intent);
        // Focusing the title and typing a prefix raises the suggestion popup. Picking its first
        // item fills the form from the saved title.
        form.findViewById(R.id.et_title).requestFocus();
        type(form, R.id.et_title, "某");
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        form.findViewById(R.id.sure_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("incoiceInfoFragment");
        confirm.getDialog().getWindow().getDecorView().findViewById(R.id.sure_button).performClick();
        TestApp.waitUntil("the invoice", () -> server.invoices(PHONE).size() == 1);
        // With no account, the stored bank is the name followed by the joining space and nothing
        // after it.
        assertEquals("某某银行 ", server.invoices(PHONE).get(0).getString("bank"));
    }
}
