/*
 * Support methods shared by the app tests: one static server, a loop that idles the main looper
 * until a condition holds, and helpers that launch activities, follow started intents, and type,
 * find and tap views by their text. Higher-level helpers chain these into flows such as accepting
 * privacy, logging in, reaching the home screen or its drawer, replaying WeChat's answer, and
 * posting service calls straight to the server. server() resets process-wide state and settle()
 * drains pending calls, so one test's work does not leak into the next.
 */
package com.belredor.taxiuser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.belredor.taxiuser.activity.IndexActivity;
import com.belredor.taxiuser.activity.LoginPasswordActivity;
import com.belredor.taxiuser.activity.PreLandingActivity;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.wxapi.WXLoginApi;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.simple.eventbus.EventBus;

import taxiserver.TaxiServer;

/** Shared test support: the server replacement, waiting on the main looper, launching screens, logging in. */
public final class TestApp {
    /**
     * The last server started is kept across tests in the JVM, so the next server() call can stop
     * it.
     */
    private static TaxiServer running;

    private TestApp() {
    }

    /**
     * Stops the previous server, if any, and starts a fresh one where the app looks for it. The app's EventBus starts
     * empty too, as in a fresh process: screens left open by an earlier test must not answer this test's events; and
     * FileProvider forgets the folders of an earlier test's sandbox.
     */
    public static TaxiServer server() {
        if (running != null) {
            // Pending calls end before the stop, so none of them reaches a server that is shutting
            // down.
            settle();
            running.stop();
        }
        try {
            // Clearing the static bus field by reflection relies on the private field name
            // "sDefaultBus".
            Field bus = EventBus.class.getDeclaredField("sDefaultBus");
            bus.setAccessible(true);
            bus.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            running = TaxiServer.startForApp();
        } catch (IOException | ReflectiveOperationException e) {
            // Checked failures become unchecked, so tests need not declare them.
            throw new IllegalStateException(e);
        }
        return running;
    }

    /** Runs the main looper (server replies arrive there) until the condition holds; fails after ~30 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time because OkHttp's threads answer in real time, not in
        // the looper's simulated time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so a reply posted to the main looper has
            // been handled before it is tested.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // The real sleep gives background threads time to run between passes.
            SystemClock.sleep(20);
        }
    }

    /** Runs the step with the network down: the app's server calls that it starts fail as with no connection. */
    public static void offline(Runnable step) {
        OkHttpClient online = OkHttpUtils.getInstance().getOkHttpClient();
        // Every call through the swapped client fails at the interceptor with IOException
        // "offline", before any connection is made.
        OkHttpUtils.initClient(online.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        try {
            step.run();
        } finally {
            // The original client comes back even if the step throws.
            OkHttpUtils.initClient(online);
        }
    }

    /**
     * Waits until none of the app's server calls is under way and their answers have run. Call it after a test, so
     * that no answer of it lands in the next test (where its old token would meet a fresh server and app).
     */
    public static void settle() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Settled means no call is running or queued in the dispatcher and no message is left on
        // the main looper.
        waitUntil("the app's server calls", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent of the next activity this screen started. */
    public static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The assertion fails the test with the screen's name when nothing was started.
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        return intent;
    }

    /** Types the text into the screen's text field. */
    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Opens the screen that the intent names. */
    public static Activity open(Intent intent) {
        try {
            // The intent must name an explicit component. Its class name is loaded and checked to
            // be an Activity.
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown view under root whose text is this text, or null. */
    public static TextView find(View root, String text) {
        // A hidden view hides its whole subtree, so the children of an invisible parent are never
        // matched.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Matching is exact text equality. The search is depth-first in child order and returns
        // the first hit.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the shown view with this text under root, or its nearest clickable parent (a list row, a button bar). */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // After the climb, v is the nearest clickable view. For example, text inside a list row
        // climbs to the clickable row. With no clickable ancestor, the climb stops at the top
        // view, and that view is clicked.
        v.performClick();
    }

    /**
     * Opens the home screen's drawer as its menu button does, lets the slide run (Robolectric draws no frames, so the
     * drawer's computeScroll is called here), taps the item and returns the screen it opened.
     */
    public static Activity drawer(IndexActivity index, String item) {
        index.onPressed();
        DrawerLayout drawer = index.getDrawer();
        waitUntil("the open drawer", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        // The item is looked up only inside the drawer's list, so the same text elsewhere on the
        // screen is never tapped.
        tap(index.findViewById(R.id.rv_drawer), item);
        return open(next(index));
    }

    /**
     * The home screen as the splash screen opens it, location granted: its location check (3 s after the start)
     * explains the permission, the explanation is agreed to, and the pickup address of the fix shows.
     */
    public static IndexActivity home() {
        // Granted before the launch so the location check finds the permission already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        IndexActivity index = launch(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        // Advances simulated time by three seconds to reach the location check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        DialogFragment explanation = (DialogFragment) index.getSupportFragmentManager().findFragmentByTag("IndexActivity");
        explanation.getDialog().findViewById(R.id.tv_common_positive).performClick();
        waitUntil("the pickup address", () -> ((TextView) index.findViewById(R.id.tv_start)).length() > 0);
        return index;
    }

    /** Taps the home screen's destination field until the start is resolved and it opens a screen; that screen's intent. */
    public static Intent toDestination(IndexActivity index) {
        Intent[] started = new Intent[1];
        waitUntil("the destination screen", () -> {
            // The click is repeated on every pass because it starts a screen only once the start
            // is resolved. Each pass also consumes any started intent.
            index.findViewById(R.id.tv_end).performClick();
            // The array lets the lambda hand the intent out.
            return (started[0] = shadowOf(index).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    /**
     * The login entry with the privacy rules accepted: the permission explanation agreed to and the phone-state
     * permission granted, so the device is registered and holds an access token.
     */
    public static PreLandingActivity acceptPrivacy() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        PreLandingActivity entry = launch(PreLandingActivity.class, new Intent());
        entry.findViewById(R.id.checkboxAgree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment explanation = (DialogFragment) entry.getSupportFragmentManager().findFragmentByTag("PreLandingActivity");
        // The explanation may not be shown, so it is clicked only when the fragment exists.
        if (explanation != null) explanation.getDialog().findViewById(R.id.tv_common_positive).performClick();
        waitUntil("the access token", () -> {
            UserInfo u = MyApplication.getInstance().readLoginUser();
            // Registration counts as done once the stored login user has a session key.
            return u != null && u.getSessionKey() != null;
        });
        return entry;
    }

    /** Enters the phone on the login entry, taps next and returns the login screen the app opened. */
    public static Activity enterPhone(PreLandingActivity entry, String phone) {
        type(entry, R.id.putPhoneEdit, phone);
        entry.findViewById(R.id.nextBtn).performClick();
        Intent[] started = new Intent[1];
        // Polled because the next screen may start only after the app's server call returns.
        waitUntil("the login screen after the phone", () -> (started[0] = shadowOf(entry).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    /** WeChat's answer (a login's code, a share's result...) sent back the way WeChat sends it, opened in WXEntryActivity. */
    public static Activity weChatAnswers(BaseResp resp) {
        Bundle bundle = new Bundle();
        // resp.toBundle writes the response in the SDK's own field format.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + WXLoginApi.APP_ID;
        // send starts the entry activity from the application context, so the intent is read from
        // the application's shadow.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Makes the account on the server and logs in with the password through the app's own screens. */
    public static UserInfo login(TaxiServer server, String phone, String password) {
        server.addUser(phone, password);
        Activity screen = enterPhone(acceptPrivacy(), phone);
        // The account added above must lead the app to the password screen.
        assertTrue(screen instanceof LoginPasswordActivity);
        type(screen, R.id.passwordEdit, password);
        screen.findViewById(R.id.loginBtn).performClick();
        // Success is seen as the login screen finishing after it starts the home screen; the home
        // screen itself is not opened here.
        waitUntil("the home screen after the login", screen::isFinishing);
        assertTrue(next(screen).getComponent().getClassName().equals(IndexActivity.class.getName()));
        return MyApplication.getInstance().readLoginUser();
    }

    /**
     * Books an order for the logged-in user as the booking screen sends create_order (same-city "1" as ride-hailing
     * inside Jinan, intercity "0" and around-city "2" as carpool for one seat to Tai'an), and returns its id.
     */
    public static String book(TaxiServer server, UserInfo user, String aoType) {
        return book(server, user, aoType, "");
    }

    /** As book, with one of the user's coupons on the order ("" for none) and more fields (name, value, ...) that override. */
    public static String book(TaxiServer server, UserInfo user, String aoType, String couponId, String... more) {
        boolean sameCity = "1".equals(aoType);
        // Example: aoType "1" gives aoTripType "1" and an end at 36.6812, 117.0601. "0" or "2"
        // give aoTripType "0" and an end at 36.2, 117.0876.
        String[] form = {"service", "create_order", "accessToken", user.getAccessToken(), "authUserId", user.getAuthUserId(),
                "aoType", aoType, "aoTripType", sameCity ? "1" : "0", "aoQuantity", "1", "aoOrderedType", "0",
                "aoStartLat", "36.6512", "aoStartLng", "117.1201", "aoStartLocation", "济南站",
                "aoEndLat", sameCity ? "36.6812" : "36.2", "aoEndLng", sameCity ? "117.0601" : "117.0876",
                "aoEndLocation", sameCity ? "济南西站" : "泰安站", "aoRiderName", user.getUserName(),
                "aoRiderPhone", user.getUserPhone(), "aoRiderType", "0", "aoRemark", "", "couponId", couponId};
        // The extra pairs follow the base fields in the body, so a repeated name appears twice.
        JSONObject reply = post(server, Stream.concat(Arrays.stream(form), Arrays.stream(more))
                .toArray(String[]::new));
        String orderId = reply.getJSONObject("data").getString("orderId");
        // A missing orderId fails the test with the whole reply in the message.
        assertNotNull("create_order refused: " + reply, orderId);
        return orderId;
    }

    /** Posts the form (name, value, ...) to the server as the app posts a service call; returns the whole reply. */
    public static JSONObject post(TaxiServer server, String... form) {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i < form.length; i += 2) {
                // Names go in unchanged and values are URL-encoded in UTF-8. form is read in
                // pairs, so an odd length throws at form[i + 1]. Example: service, create_order,
                // aoRemark, "" gives service=create_order&aoRemark=.
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(form[i + 1]), "UTF-8"));
            }
            // Every call goes to the server's base URL, and the service field names the operation.
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl()).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException on an error status, which ends up wrapped as
            // IllegalStateException.
            try (InputStream in = http.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
