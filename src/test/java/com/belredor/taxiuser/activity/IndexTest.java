/*
 * Exercises IndexActivity for an account logged in before each test: the map, the ride-mode tabs
 * and start city, the drawer and icons, and the dialogs shown at start. Each test begins with a
 * fresh TaxiServer and a cleared CouponDialog.instance. Taps go by visible text through tap and
 * find. The intent each action starts is read with next or, for the destination screen,
 * toDestination, so the checks are on extras such as isSameCity, cityType and startingAddr.
 * Dialogs are looked up by class through shown.
 */
package com.belredor.taxiuser.activity;

import static com.belredor.taxiuser.TestApp.find;
import static com.belredor.taxiuser.TestApp.next;
import static com.belredor.taxiuser.TestApp.tap;
import static com.belredor.taxiuser.TestApp.toDestination;
import static com.belredor.taxiuser.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.fragment.MapFragment;
import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.widget.dialog.AdDialogImprove;
import com.belredor.taxiuser.widget.dialog.CouponDialog;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import taxiserver.TaxiServer;

/** The home screen: the map at the location fix, the ride modes, the start city, the drawer and icons, the popups. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    /**
     * The logged-in phone. The drawer header is picked by this text, and the server's coupons are
     * read back for it.
     */
    private static final String PHONE = "13800000081";
    private TaxiServer server;

    @Before
    public void login() {
        CouponDialog.instance = null; // the app keeps one gift dialog per process; each test is a new app
        server = TestApp.server();
        TestApp.login(server, PHONE, "abc12345");
    }

    /**
     * Launches with an explicit component intent; the first test goes through TestApp.home
     * instead.
     */
    private static IndexActivity launch() {
        return TestApp.launch(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
    }

    private static String text(IndexActivity index, int id) {
        return ((TextView) index.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first matching dialog that is still showing, or null. Dialogs shown earlier stay
     * in getShownDialogs, hence the isShowing check.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        return null;
    }

    /** Location check at start, the fix with the cars around it, the mode tabs, and a hot city as the start. */
    @Test
    public void theMapShowsTheFixWithTheCarsAndOffersWhatEachRideModeServes() {
        IndexActivity index = TestApp.home();
        MapFragment map = (MapFragment) index.getSupportFragmentManager().findFragmentByTag(IndexActivity.mapFragmentTag);
        TencentMap tcMap = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map_frag)).getMap();
        // Waiting on the marker count makes sure the fix and the nearby cars have arrived before
        // the city and start texts are read.
        waitUntil("the rider and four cars", () -> tcMap.getMarkers().size() == 5);
        assertEquals("西宁市", text(index, R.id.tv_location));
        assertEquals("中心广场", text(index, R.id.tv_start));
        View root = index.getWindow().getDecorView();

        assertEquals("市内出行", text(index, R.id.tv_mode_tip));
        // Same-city is the mode at start. The default false means a missing extra fails the check.
        assertTrue(toDestination(index).getBooleanExtra("isSameCity", false));

        tap(root, "跨城");
        assertEquals("跨城出行", text(index, R.id.tv_mode_tip));
        Intent cross = toDestination(index);
        // The default is true here, so a missing extra fails this check as well.
        assertFalse(cross.getBooleanExtra("isSameCity", true));
        List<CityInfo> ends = (List<CityInfo>) cross.getSerializableExtra("helisCity");
        assertEquals("海东市", ends.get(0).getCityName());
        assertEquals("630100", ((CityInfo) cross.getSerializableExtra("startingAddr")).getCityId());

        tap(root, "城乡");
        assertEquals("城乡出行", text(index, R.id.tv_mode_tip));
        // In 城乡 mode the destination gets cityType "1".
        assertEquals("1", toDestination(index).getStringExtra("cityType"));
        tap(root, "顺风车");
        // Tapping 顺风车 leaves the mode tip at 城乡出行.
        assertEquals("城乡出行", text(index, R.id.tv_mode_tip));

        index.findViewById(R.id.rl_location).performClick();
        // The hot cities are an alert view held by the MapFragment. Picking 济南市 sets both the
        // location text and the start city id, 370100.
        waitUntil("the hot cities", () -> map.getAlertView() != null && map.getAlertView().isShowing());
        tap(root, "济南市");
        assertEquals("济南市", text(index, R.id.tv_location));
        assertEquals("370100", ((CityInfo) toDestination(index).getSerializableExtra("startingAddr")).getCityId());
    }

    /** Each drawer item and the header open their screens; the message and alarm icons too, and logged out the login entry. */
    @Test
    public void theDrawerAndTheIconsLeadToTheirScreens() {
        IndexActivity index = launch();
        // Each drawer entry is checked by the class of the activity TestApp.drawer returns; the
        // header entry is picked by the phone number it shows.
        assertEquals(PersonalActivity.class, TestApp.drawer(index, PHONE).getClass());
        assertEquals(MyJourneyActivity.class, TestApp.drawer(index, "我的行程").getClass());
        assertEquals(WalletActivity.class, TestApp.drawer(index, "我的钱包").getClass());
        assertEquals(MessageActivity.class, TestApp.drawer(index, "我的消息").getClass());
        assertEquals(AlertActiviry.class, TestApp.drawer(index, "安全中心").getClass());
        assertEquals(RouteOperationHotlineActivity.class, TestApp.drawer(index, "联系我们").getClass());
        assertEquals(SettingsActivity.class, TestApp.drawer(index, "设置").getClass());

        index.findViewById(R.id.messageRv).performClick();
        assertEquals(MessageActivity.class.getName(), next(index).getComponent().getClassName());
        index.findViewById(R.id.red_alert_img).performClick();
        assertEquals(AlertActiviry.class.getName(), next(index).getComponent().getClassName());

        // The app is marked logged out and the looper idled a second so the screen sees it; the
        // same message icon then leads to PreLandingActivity.
        MyApplication.getInstance().updataIsOutLogin(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        index.findViewById(R.id.messageRv).performClick();
        assertEquals(PreLandingActivity.class.getName(), next(index).getComponent().getClassName());
    }

    /**
     * At start the device is reported, the gift coupon of the login pops up and so does the advertisement, which opens its
     * screen; the next account's gift pops up on its own home screen.
     */
    @Test
    public void theLoginGiftAndTheAdvertisementPopUpAndTheDeviceIsReported() {
        IndexActivity index = launch();
        waitUntil("the gift coupon", () -> shown(CouponDialog.class) != null);
        assertNotNull(find(shown(CouponDialog.class).getWindow().getDecorView(), "新人立减券"));
        // The counts are exact: one coupon stored for PHONE and one app_message request served.
        assertEquals(1, server.coupons(PHONE).size());
        assertEquals(1, server.served("app_message"));

        waitUntil("the advertisement", () -> shown(AdDialogImprove.class) != null);
        // A click on the advertisement's container opens TicketActivity.
        shown(AdDialogImprove.class).findViewById(R.id.father_contain).performClick();
        assertEquals(TicketActivity.class.getName(), next(index).getComponent().getClassName());

        // another account on this device: its gift opens on its own home screen
        shown(CouponDialog.class).dismiss();
        // The first gift is dismissed and its screen finished before the second login, so shown
        // can match only a dialog the second screen opens.
        index.finish();
        TestApp.login(server, "13800000082", "abc12345");
        IndexActivity second = launch();
        // The dialog's context wraps the activity that shows it. Comparing its base context with
        // second proves the gift is on the new screen and is not left over from the first.
        waitUntil("the gift on the second screen", () -> shown(CouponDialog.class) != null
                && ((ContextWrapper) shown(CouponDialog.class).getContext()).getBaseContext() == second);
    }

    /** With notifications off the home screen prompts once, and its button opens the app's notification settings. */
    @Test
    public void withNotificationsOffTheHomeScreenOffersTheirSettings() {
        // Notifications are switched off before the launch because the home screen checks them at
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        IndexActivity index = launch();
        Dialog prompt = null;
        // The prompt is found among the shown dialogs by its text; if several match, the last one
        // wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (find(d.getWindow().getDecorView(), "还没有开启通知权限，点击去开启") != null) prompt = d;
        tap(prompt.getWindow().getDecorView(), "去设置");
        Intent settings = next(index);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings intent names this app's package in EXTRA_APP_PACKAGE.
        assertEquals(index.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
