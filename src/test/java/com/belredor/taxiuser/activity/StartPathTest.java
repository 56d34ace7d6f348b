/*
 * Covers the app's entry path and the forced re-login. splashHandsOver lets the splash screen's
 * delay run out and returns the intent it started. The tests then branch on the stored first-run
 * flag: the first run goes to GuideActivity and on to PreLandingActivity, and later runs go to
 * IndexActivity. The last test calls outLogin on a running activity and checks that the stored
 * logout flag flips and the login entry opens.
 */
package com.belredor.taxiuser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.model.UserInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: splash, then the first-run guide or the home screen; and the forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Advances the main looper 1200 ms so the splash screen's delayed hand-off runs. The splash
     * must then be finishing, and the intent it started is returned for the caller to route on.
     */
    private static Intent splashHandsOver() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aFirstLaunchGoesThroughTheGuideToTheLoginEntry() {
        Intent next = splashHandsOver();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        View start = guide.findViewById(R.id.btn_guide_start);
        // The guide has three pages, and the start button stays hidden until the last one (index
        // 2) is current; the page is set without animation so visibility updates at once.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(PreLandingActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaterLaunchGoesStraightToTheHomeScreen() {
        // Clearing the first-run flag before the splash runs makes it skip the guide.
        MyApplication.getInstance().updateIsFirst(false);
        assertEquals(IndexActivity.class.getName(), splashHandsOver().getComponent().getClassName());
    }

    @Test
    public void aForcedReloginClearsTheLoginAndOpensTheLoginEntry() {
        UserInfo user = new UserInfo();
        user.setAuthUserId("u1");
        MyApplication.getInstance().saveUserInfo(user);
        // The logout flag is set to false beforehand, so the assertion below proves outLogin is
        // what set it.
        MyApplication.getInstance().updataIsOutLogin(false);

        // GuideActivity serves only as a host activity on which outLogin is called.
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
        screen.outLogin();

        assertTrue(MyApplication.getInstance().isOutLogin());
        assertEquals(PreLandingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
