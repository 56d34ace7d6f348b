/*
 * Runs the whole app under Robolectric against the TaxiServer and saves a PNG of every screen it
 * reaches. launch follows the activities the app starts by itself, taking a shot of each one,
 * until a screen starts nothing more. The test reaches the login entry from the guide, logs in
 * through TestApp's screens, and then launches again to reach the home screen, pass its location
 * check and open its drawer.
 */
package com.belredor.taxiuser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.belredor.taxiuser.activity.IndexActivity;
import com.belredor.taxiuser.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import taxiserver.TaxiServer;

/**
 * The start command (README): the server replacement, then the app under Robolectric from its launcher, following the
 * screens the app opens and writing each to target/screens/. A first launch goes through the guide to the login entry;
 * after a login, a later launch goes to the home screen, whose drawer is opened too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp-xhdpi")
public class StartApp {
    private final File screens = new File("target/screens");
    /**
     * Numbers the PNG files in the order they are taken.
     */
    private int count;

    private void shot(Activity screen) throws IOException {
        // Pending layout and posted work run before drawing, so the picture shows the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Example: if the third shot is of SplashActivity, it is named 03-SplashActivity.png.
        String name = String.format("%02d-%s.png", ++count, screen.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name);
    }

    /** Launches from the launcher and follows the screens the app itself opens; returns the last one. */
    private Activity launch() throws IOException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = TestApp.launch(SplashActivity.class, launcher);
        while (true) {
            shot(screen);
            // Two simulated seconds let delayed posts fire before the next started activity is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // getNextStartedActivity consumes the intent. Null means this screen started nothing,
            // so it is the last one.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) return screen;
            screen = TestApp.open(next);
        }
    }

    @Test
    public void start() throws IOException {
        // The folder must exist before shot writes files into it.
        screens.mkdirs();
        TaxiServer server = TestApp.server();
        System.out.println("server replacement: " + server.baseUrl());

        Activity guide = launch();
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        // Jumps straight to the last guide page, where the start button is expected.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        shot(guide);
        guide.findViewById(R.id.btn_guide_start).performClick();
        // The start button opens the next screen, and that screen is shot as the login entry.
        shot(TestApp.open(TestApp.next(guide)));

        TestApp.login(server, "13800000000", "abc123");
        // Location is granted before the second launch so the home screen can get a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        IndexActivity home = (IndexActivity) launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The permission explanation is a dialog fragment tagged "IndexActivity", which is shown
        // after the 3 s idle.
        DialogFragment explanation = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("IndexActivity");
        explanation.getDialog().findViewById(R.id.tv_common_positive).performClick();
        TestApp.waitUntil("the pickup address", () -> ((TextView) home.findViewById(R.id.tv_start)).length() > 0);
        shot(home);
        home.onPressed();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer's slide advances only when computeScroll is called, so the wait calls it on
        // every pass.
        TestApp.waitUntil("the open drawer", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        shot(home);
        // The server is stopped here; otherwise TestApp.server() would stop it when the next test
        // starts.
        server.stop();
    }
}
