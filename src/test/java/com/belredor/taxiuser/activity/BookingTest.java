/*
 * Drives booking flows through the real screens against TestApp's server, from the home screen to
 * a created order. Each test starts from a fresh server, a logged-in user and the home screen, all
 * set up by home. The helpers confirmToStation and mapOfHaidong bring the app to the booking
 * screen or to the map screen. The pick and tap helpers select rows and views by their text.
 * Results between screens that are opened separately are handed on with receiveResult, copying the
 * child's result code and intent to the parent. The Contacts provider answers the contact queries
 * of the passenger screen with two fixed people. The book helper finishes each flow by returning
 * the order as the server stored it.
 */
package com.belredor.taxiuser.activity;

import static com.belredor.taxiuser.TestApp.find;
import static com.belredor.taxiuser.TestApp.next;
import static com.belredor.taxiuser.TestApp.open;
import static com.belredor.taxiuser.TestApp.tap;
import static com.belredor.taxiuser.TestApp.toDestination;
import static com.belredor.taxiuser.TestApp.type;
import static com.belredor.taxiuser.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.aigestudio.wheelpicker.WheelPicker;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.model.XclSingleton;
import com.belredor.taxiuser.widget.dialog.CouponDialog;
import com.belredor.taxiuser.widget.dialog.SelectCouponDialog;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import taxiserver.TaxiServer;

/** From the home screen to a booked ride: the destination (suggestion, history, city list, map), passenger, note, time, coupon. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Used both to log in and to look up the server's coupons and orders for this user.
     */
    private static final String PHONE = "13800000091";
    private TaxiServer server;
    private IndexActivity index;
    /**
     * Set by mapOfHaidong, together with toMap, so that a test can later deliver the map screen's
     * result back to the same destination screen.
     */
    private DestinationActivity destination;
    private Intent toMap;

    @Before
    public void home() {
        CouponDialog.instance = null; // the app keeps one gift dialog per process; each test is a new app
        server = TestApp.server();
        TestApp.login(server, PHONE, "abc12345");
        index = TestApp.home();
    }

    /**
     * Returns the whole window's view tree, so that text searches cover everything shown on the
     * screen.
     */
    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The city picker the destination screen opens on its city field. */
    private static View picker(DestinationActivity destination) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the located city arrives after 500 ms
        // If the picker fragment is not present, findFragmentByTag gives null and the getView call
        // throws, which fails the test.
        return ((DialogFragment) destination.getSupportFragmentManager().findFragmentByTag("CityPicker")).getView();
    }

    /** Waits for the row showing this text in the list and taps it. */
    private static void pick(ListView list, String row) {
        // Waits until the row appears, then clicks it by adapter position. getChildAt counts only
        // the visible children, so the first visible position is subtracted. For example, position
        // 5 with first visible position 3 is child 2.
        waitUntil(row, () -> find(list, row) != null);
        int position = list.getPositionForView(find(list, row));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    private static void pick(Activity screen, int list, String row) {
        pick((ListView) screen.findViewById(list), row);
    }

    /** Same-city: the located city, the keyword typed, the suggestion picked; the booking screen it opens. */
    private CallConfirmActivity confirmToStation() {
        // Chooses the located city in the picker, types the keyword and picks the suggestion. The
        // booking screen opens from the intent the destination screen started.
        DestinationActivity destination = (DestinationActivity) open(toDestination(index));
        tap(picker(destination), "定位城市：西宁市");
        type(destination, R.id.addressEdit, "火车站");
        pick(destination, R.id.dataLv, "西宁火车站");
        return (CallConfirmActivity) open(next(destination));
    }

    /** Cross-city: the end city chosen by its letter, then the map link; the map screen it opens. */
    private FormOrderInMapActivity mapOfHaidong() {
        tap(root(index), "跨城");
        destination = (DestinationActivity) open(toDestination(index));
        View picker = picker(destination);
        View letters = picker.findViewById(R.id.side_letter_bar);
        float y = letters.getHeight() / 2f; // "H", the only letter of the cities reached
        // A press and release at x = 5 and at the bar's middle height select the letter there,
        // which moves the city list to that letter.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        pick((ListView) picker.findViewById(R.id.lv_city), "海东市");
        TextView inMap = destination.findViewById(R.id.pick_adress_in_map);
        // The link only shows this text once an end city has been chosen.
        waitUntil("the map link", () -> inMap.getText().toString().startsWith("点此处前往地图中选择地址"));
        inMap.performClick();
        toMap = next(destination);
        // The map screen receives the chosen end city's id through this extra.
        assertEquals("630200", toMap.getStringExtra("endCityId"));
        FormOrderInMapActivity map = (FormOrderInMapActivity) open(toMap);
        waitUntil("the service area", () -> "确定下车位置".equals(text(map, R.id.form_order)));
        TestApp.settle(); // every area check of the opening camera moves is answered
        return map;
    }

    /** A suggestion for a keyword books the destination; its record later gives the pickup from the history. */
    @Test
    public void aSuggestionIsBookedAndTheHistoryGivesItBackAsThePickup() {
        CallConfirmActivity confirm = confirmToStation();
        // The pickup comes from the home screen's own location.
        assertEquals("中心广场", text(confirm, R.id.start_address_tv));
        assertEquals("西宁火车站", text(confirm, R.id.end_address_tv));

        // Opens the destination screen for a result. The station now comes from the history that
        // the booking above recorded, so no keyword is typed.
        index.findViewById(R.id.tv_start).performClick();
        IntentForResult toPickup = shadowOf(index).getNextStartedActivityForResult();
        DestinationActivity pickup = (DestinationActivity) open(toPickup.intent);
        pick(pickup, R.id.dataLv, "西宁火车站");
        // Picking from the history returns with result code 1, which is passed back to the home
        // screen by hand.
        assertEquals(1, shadowOf(pickup).getResultCode());
        shadowOf(index).receiveResult(toPickup.intent, 1, shadowOf(pickup).getResultIntent());
        assertEquals("西宁火车站", text(index, R.id.tv_start));
    }

    /** A city of the list chosen by its letter, its drop-off picked on the map inside the service area, goes to the booking. */
    @Test
    public void theDropOffPickedOnTheMapInsideTheAreaGoesToTheBooking() {
        FormOrderInMapActivity map = mapOfHaidong();
        // Each service area of the end city is drawn as one polygon, so two areas give two
        // polygons.
        assertEquals(2, ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap().getPolygons().size()); // its two areas
        map.findViewById(R.id.form_order).performClick();
        // The map's result goes to the destination screen that opened it, and that screen then
        // starts the booking screen with the city chosen there.
        shadowOf(destination).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        Intent toConfirm = next(destination);
        assertEquals("630200", ((CityInfo) toConfirm.getSerializableExtra("sri")).getCityId());
        CallConfirmActivity confirm = (CallConfirmActivity) open(toConfirm);
        assertEquals("海东市人民政府", text(confirm, R.id.end_address_tv));
    }

    /** A point outside the end city's service areas cannot be confirmed as the drop-off. */
    @Test
    public void aDropOffOutsideTheServiceAreaIsRefused() {
        FormOrderInMapActivity map = mapOfHaidong();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap()
                .dragTo(new LatLng(36.2744, 102.4195));
        TextView confirm = map.findViewById(R.id.form_order);
        waitUntil("the refusal", () -> "定位必须在区域内".equals(confirm.getText().toString()));
        assertFalse(confirm.isClickable());
    }

    /** After a drag the confirm sends the new centre's place, not a candidate row picked before the drag. */
    @Test
    public void aDragDropsTheCandidatePickedBefore() {
        FormOrderInMapActivity map = mapOfHaidong();
        ListView candidates = map.findViewById(R.id.suggestion_adress);
        waitUntil("the candidates", () -> candidates.getAdapter().getCount() > 0);
        // A null view with position 0 selects the first candidate row, the same as a tap on it.
        candidates.performItemClick(null, 0, 0);
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap()
                .dragTo(new LatLng(36.5027, 102.1080));
        // Lets the address lookup for the new centre answer before the confirm is pressed.
        TestApp.settle();
        map.findViewById(R.id.form_order).performClick();
        assertEquals("平安区人民政府", shadowOf(map).getResultIntent().getStringExtra("title"));
    }

    /** The map's locate button does nothing while the service areas are not in yet. */
    @Test
    public void theLocateButtonWaitsForTheServiceAreas() {
        // The screen is built directly with the extras the destination screen would pass, once the
        // cities are loaded.
        waitUntil("the cities", () -> XclSingleton.getInstance().get("OutInfoList") != null);
        Intent toMap = new Intent(RuntimeEnvironment.getApplication(), FormOrderInMapActivity.class)
                .putExtra("endCityId", "630200").putExtra("startCityLc", "36.6171,101.7782").putExtra("endCityName", "海东市");
        // It is built directly, not through open, so the click below happens while the answer for
        // the service areas is still queued on the looper.
        FormOrderInMapActivity map = Robolectric.buildActivity(FormOrderInMapActivity.class, toMap).create().start().resume().get();
        map.findViewById(R.id.locationIm).performClick(); // before the looper has run the areas' answer
        waitUntil("the service area", () -> "确定下车位置".equals(text(map, R.id.form_order)));
    }

    /** Asked to return, picking an address hands it back with result code 6 and opens no booking screen. */
    @Test
    public void aPickAskedToReturnOnlyGoesBack() {
        DestinationActivity destination = (DestinationActivity) open(toDestination(index).putExtra("needToReturn", true));
        tap(picker(destination), "定位城市：西宁市");
        type(destination, R.id.addressEdit, "火车站");
        pick(destination, R.id.dataLv, "西宁火车站");
        // The result code is 6 and no activity is started, which shows that the pick only returns.
        assertEquals(6, shadowOf(destination).getResultCode());
        assertNull(shadowOf(destination).getNextStartedActivity());
    }

    /** The cross-city list holds only the end cities matching the text now in the city field. */
    @Test
    public void theCityListKeepsOnlyTheMatchesOfTheText() {
        tap(root(index), "跨城");
        DestinationActivity destination = (DestinationActivity) open(toDestination(index));
        TextView city = destination.findViewById(R.id.inputCityEdit);
        ListView rows = destination.findViewById(R.id.dataLv);
        // Each change of the text filters the list at once. One end city matches the first text
        // and none matches the second.
        city.setText("海");
        assertEquals(1, rows.getAdapter().getCount());
        city.setText("海西");
        assertEquals(0, rows.getAdapter().getCount());
    }

    /** Level-4 start cities whose superior is not in the list are grouped under that superior, shown once. */
    @Test
    public void levelFourCitiesShowUnderTheirSuperior() {
        tap(root(index), "跨城");
        Intent[] toPickup = new Intent[1];
        // The tap is repeated until the started intent carries "helisCity". A holder array is used
        // because the lambda cannot assign a local variable.
        waitUntil("the pickup screen", () -> {
            index.findViewById(R.id.tv_start).performClick();
            IntentForResult next = shadowOf(index).getNextStartedActivityForResult();
            return next != null && (toPickup[0] = next.intent).hasExtra("helisCity");
        });
        // Copied into a new list so the two counties can be added and put back into the extra
        // before the screen opens.
        ArrayList<CityInfo> cities = new ArrayList<>((List<CityInfo>) toPickup[0].getSerializableExtra("helisCity"));
        cities.add(county("632221", "门源县", "my"));
        cities.add(county("632222", "祁连县", "ql"));
        DestinationActivity pickup = (DestinationActivity) open(toPickup[0].putExtra("helisCity", cities));
        ListView list = picker(pickup).findViewById(R.id.lv_city);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_city_name)).getText().toString());
        }
        // Two counties share the superior, yet its heading must appear exactly once.
        assertEquals(1, Collections.frequency(names, "海北州"));
        assertTrue(names.toString(), names.contains("门源县") && names.contains("祁连县"));
    }

    /**
     * Builds a level-4 city whose superior fields and parent id point to a city that is not in the
     * list.
     */
    private static CityInfo county(String id, String name, String abridge) {
        CityInfo county = new CityInfo();
        county.setCityId(id);
        county.setCityPid("632200");
        county.setCityName(name);
        county.setCityAbridge(abridge);
        county.setCityLevel("4");
        county.setCitySuperior("海北州");
        county.setCitySuperiorAbridge("hb");
        return county;
    }

    /** The passenger from the phone's contacts and then from the saved list, a note and a later departure go into the order. */
    @Test
    public void thePassengerTheNoteAndTheDepartureTimeGoIntoTheOrder() {
        // Registers the provider under the contacts authority, so that the passenger screen's
        // contact queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        CallConfirmActivity confirm = confirmToStation();

        confirm.findViewById(R.id.passengerRl).performClick();
        IntentForResult toPassenger = shadowOf(confirm).getNextStartedActivityForResult();
        ContactPersonActivity passenger = (ContactPersonActivity) open(toPassenger.intent);
        passenger.findViewById(R.id.open_contact_person_rl).performClick(); // only asks for the contacts permission
        // Without the permission, the tap starts only the permission request and no contact
        // picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(passenger).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        passenger.findViewById(R.id.open_contact_person_rl).performClick();
        IntentForResult toContacts = shadowOf(passenger).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toContacts.intent.getAction());
        // Contact 8 has no phone row, so the name is filled in and the phone field stays empty.
        shadowOf(passenger).receiveResult(toContacts.intent, Activity.RESULT_OK, // a contact without a number
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        assertEquals("李四", text(passenger, R.id.userNameEdit));
        assertEquals("", text(passenger, R.id.userPhoneEdit));
        // Contact 7 has one number, and its name and number replace the earlier ones.
        shadowOf(passenger).receiveResult(toContacts.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        passenger.findViewById(R.id.completeRl).performClick();
        // The passenger screen's result is passed on by hand, and the booking screen then shows
        // the name and number.
        shadowOf(confirm).receiveResult(toPassenger.intent, shadowOf(passenger).getResultCode(), shadowOf(passenger).getResultIntent());
        assertEquals("张三 13900000007", text(confirm, R.id.passenger_tv));

        confirm.findViewById(R.id.passengerRl).performClick();
        ContactPersonActivity saved = (ContactPersonActivity) open(shadowOf(confirm).getNextStartedActivityForResult().intent);
        // The passenger saved above is now in the list. Picking the row returns result code 3 with
        // the phone, and this result is not passed to the booking screen.
        pick(saved, R.id.recordLv, "张三");
        assertEquals(3, shadowOf(saved).getResultCode());
        assertEquals("13900000007", shadowOf(saved).getResultIntent().getStringExtra("userPhone"));

        confirm.findViewById(R.id.messageRl).performClick();
        IntentForResult toNote = shadowOf(confirm).getNextStartedActivityForResult();
        LeaveWordActivity note = (LeaveWordActivity) open(toNote.intent);
        type(note, R.id.wordEdit, "行李较多");
        note.findViewById(R.id.completeRl).performClick();
        shadowOf(confirm).receiveResult(toNote.intent, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        assertEquals("行李较多", text(confirm, R.id.message_tv));

        confirm.findViewById(R.id.timeRl).performClick();
        PopupWindow time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelPicker days = time.getContentView().findViewById(R.id.wp1);
        // One step is 36 dp in pixels. The press at two steps and the release at one step drag the
        // day wheel up by one step.
        float step = 36 * confirm.getResources().getDisplayMetrics().density;
        days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 2 * step, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, step, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, step, 0)); // today, half an hour on
        time.getContentView().findViewById(R.id.btnSubmit).performClick();
        String departure = text(confirm, R.id.time_tv);
        // The pattern is a date and time whose minute is 00, 20 or 40.
        assertTrue(departure, departure.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:[024]0")); // a minute the wheel offers

        JSONObject order = book(confirm);
        assertEquals("张三", order.getString("aoRiderName"));
        assertEquals("13900000007", order.getString("aoRiderPhone"));
        assertEquals("1", order.getString("aoRiderType"));
        assertEquals("行李较多", order.getString("aoRemark"));
        assertEquals(departure, order.getString("aoStartTime"));
        // The chosen rider, the note, the departure time and the ordered type must all reach the
        // order the server stored.
        assertEquals("1", order.getString("aoOrderedType"));
    }

    /** The estimate shows, a coupon lowers it, and the booking holds that price and opens the order's detail screen. */
    @Test
    public void thePriceWithACouponIsBookedAndTheOrderOpens() {
        // The gift coupon is granted at login. Waiting for it ensures the booking screen can count
        // it as usable.
        waitUntil("the login gift coupon", () -> server.coupons(PHONE).size() == 1);
        CallConfirmActivity confirm = confirmToStation();
        // The price reads "--" until the estimate arrives.
        waitUntil("the estimate", () -> !"--".equals(text(confirm, R.id.priceTv)) && text(confirm, R.id.coupon_tv).equals("1张可用"));
        double full = Double.parseDouble(text(confirm, R.id.priceTv));

        confirm.findViewById(R.id.couponRl).performClick();
        // The coupon dialog is reached through its static instance, and its decor view is searched
        // for the coupon's label.
        waitUntil("the usable coupon", () -> find(root(SelectCouponDialog.instance), "新人立减券") != null);
        tap(root(SelectCouponDialog.instance), "立即使用");
        waitUntil("the coupon's price", () -> text(confirm, R.id.coupon_tv).equals("已优惠5元"));
        // The tolerance absorbs rounding from parsing the shown prices.
        assertEquals(full - 5, Double.parseDouble(text(confirm, R.id.priceTv)), 0.001);

        JSONObject order = book(confirm);
        assertEquals(text(confirm, R.id.priceTv), order.getString("aoRealPrice"));
        // The order takes the only coupon, which changes its status to "1".
        assertEquals("1", server.coupons(PHONE).get(0).getString("couponStatus")); // taken by the order
        assertEquals("西宁火车站", order.getString("aoEndLocation"));
    }

    /** Books on the screen; the detail screen of the new order opens and the server's order is returned. */
    private JSONObject book(CallConfirmActivity confirm) {
        // After the tap, the screen finishes once the order is created. Its last started intent
        // must open the same-city detail screen, with an order id that the server knows for this
        // user.
        confirm.findViewById(R.id.completeCallBtn).performClick();
        waitUntil("the order's detail screen", confirm::isFinishing);
        Intent detail = next(confirm);
        assertEquals(SameCityOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        String orderId = detail.getStringExtra("orderId");
        assertTrue(server.orderIds(PHONE).contains(orderId));
        open(detail);
        return server.orderDetail(orderId);
    }

    /**
     * The dialog counterpart of root(Activity), used for the coupon dialog.
     */
    private static View root(android.app.Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The phone's contacts as the contacts provider answers: 张三 (7) with one number, 李四 (8) with none. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A query for phone numbers gets one "data1" row only when its selection ends with
            // "=7". Any other phone query gets an empty cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
                if (selection.endsWith("=7")) phones.addRow(new Object[]{"13900000007"});
                return phones;
            }
            // Any other query gets one person row. The last path segment "8" gives the person
            // without a number, and any other segment gives contact 7.
            MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.PhoneLookup.DISPLAY_NAME});
            people.addRow("8".equals(uri.getLastPathSegment()) ? new Object[]{"8", "李四"} : new Object[]{"7", "张三"});
            return people;
        }

        @Override
        public String getType(Uri uri) {
            // The screens in these tests only query the provider, so type, insert, delete and
            // update change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
