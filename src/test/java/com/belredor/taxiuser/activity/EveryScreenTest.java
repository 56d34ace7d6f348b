/*
 * Walks every activity in the app's package info. Each is built with Robolectric through setup,
 * then paused, stopped and destroyed, and every failure is collected rather than stopping at the
 * first, so one assertion lists them all. Before the loop it books a same-city ("1") and an
 * intercity ("0") order and puts the home screen in cross-city mode. Screens that need an order id
 * get it from the intent, and screens that need the cross-city list get it from XclSingleton. A
 * screen passes when its content view has children, with exceptions for the login dialog host and
 * the WX screens.
 */
package com.belredor.taxiuser.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.fragment.MapFragment;
import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.model.XclSingleton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import taxiserver.TaxiServer;

/** Every activity of the manifest opens for a logged-in user with the extras its callers give, and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest {

    @Test
    public void everyManifestActivityOpensWithItsLayout() throws Exception {
        TaxiServer server = TestApp.server();
        UserInfo user = TestApp.login(server, "13800000017", "abc12345");
        String sameCity = TestApp.book(server, user, "1"), intercity = TestApp.book(server, user, "0");
        // the home screen in cross-city mode keeps the cities the destination and map-pick screens read
        IndexActivity index = TestApp.launch(IndexActivity.class, new Intent());
        ((MapFragment) index.getSupportFragmentManager().findFragmentByTag(IndexActivity.mapFragmentTag)).isSameCity(false, 0);
        // The list is stored under "OutInfoList" after isSameCity returns, so the loop must not
        // start until it is there.
        TestApp.waitUntil("the cross-city list", () -> XclSingleton.getInstance().get("OutInfoList") != null);
        List<String> failed = new ArrayList<>();
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo screen : screens) {
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.name);
            // The simple class name is the text after the last dot, e.g. "CallSuccessActivity";
            // the extras below are matched on it.
            String name = screen.name.substring(screen.name.lastIndexOf('.') + 1);
            // Each screen gets the extras its callers pass; a screen that needs none gets only its
            // class name.
            if (name.equals("SameCityOrderDetailActivity") || name.equals("CancelReasonActivity")) intent.putExtra("orderId", sameCity);
            if (name.equals("CallSuccessActivity") || name.equals("OrderUnderwayActivity")) intent.putExtra("orderId", intercity);
            if (name.equals("ChoosePayActivity")) intent.putExtra("orderId", sameCity).putExtra("price", "25.00");
            if (name.equals("EvaluationActivity")) intent.putExtra("aoId", sameCity).putExtra("adName", "王师傅").putExtra("acNo", "鲁A12345");
            if (name.equals("WebActivity")) intent.putExtra("title", "用户协议").putExtra("url", "file:///android_asset/web/agreement.html");
            if (name.equals("myMessageDetailActivity")) intent.putExtra("content", "<p>消息</p>");
            if (name.equals("MyTripListActivity")) intent.putExtra("orderList", "[]");
            if (name.equals("MyPointsActivity")) intent.putExtra("pageType", "points");
            if (name.equals("LogainWxSMSActivity")) intent.putExtra("phone", user.getUserPhone());
            if (name.equals("FormOrderInMapActivity"))
                intent.putExtra("endCityId", "370900").putExtra("endCityName", "泰安市").putExtra("startCityLc", "36.6512,117.1201");
            if (name.equals("DestinationActivity")) {
                CityInfo start = new CityInfo("济南市", "市中区", "jinan", "JN");
                start.setLatitude(36.6512);
                start.setLongitude(117.1201);
                // DestinationActivity reads the start city as a serialized CityInfo under two
                // keys, plus a helisCity list, empty here.
                intent.putExtra("isStart", true).putExtra("isSameCity", true).putExtra("cityType", "0").putExtra("selectCityName", "济南市")
                        .putExtra("startingAddr", start).putExtra("startAddress", start).putExtra("helisCity", new ArrayList<CityInfo>());
            }
            try {
                // setup runs create, start, postCreate, resume and visible; the idle then runs
                // whatever those posted, before the view check.
                ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), intent).setup();
                shadowOf(Looper.getMainLooper()).idle();
                Activity a = c.get();
                ViewGroup content = a.findViewById(android.R.id.content);
                // Counts as shown when android.R.id.content has at least one child, i.e. a layout
                // was set.
                boolean shown = content != null && content.getChildCount() > 0;
                // the login dialog's host shows only the dialog; WeChat's entry screens hand the intent on and close
                if (name.equals("ShowLoginDialogActivity")) {
                    android.app.DialogFragment login = (android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("loginDialog");
                    shown = login != null && login.getDialog().isShowing();
                    // The dialog is dismissed and the looper idled before teardown. If the
                    // fragment is absent, this line throws and the catch records it.
                    login.dismiss();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // For WX screens, passing means they finished themselves during setup.
                if (name.startsWith("WX")) shown = a.isFinishing();
                if (!shown) failed.add(name + ": no content view");
                c.pause().stop().destroy();
            } catch (Throwable t) {
                Throwable c = t;
                while (c.getCause() != null) c = c.getCause();
                failed.add(name + ": " + c);
                t.printStackTrace();
            }
        }
        // The message leads with the screen count and puts each failure on its own line.
        assertTrue(screens.length + " screens; failed: " + String.join("\n", failed), failed.isEmpty());
    }
}
