/*
 * Drives SettingsActivity and the screens it opens, under Robolectric. It checks that the voice,
 * novice-guide and recommendation toggles persist across starts, that the version label matches
 * the installed package, that each web page shows its title and loads the matching asset, and that
 * contact us dials the service number from resources. click() taps a view and opens whatever
 * activity that tap started, so pages are reached the way a user reaches them. assertPage ties
 * each page's title to both the loaded URL and the asset file's content.
 */
package com.belredor.taxiuser.activity;

import static com.belredor.taxiuser.TestApp.next;
import static com.belredor.taxiuser.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.TestApp;
import com.belredor.taxiuser.app.MyApplication;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.SharedPreferencesUtil;

/** Settings (from the drawer): the preferences, the version, the pages it opens and contact us. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The Robolectric application, used for intents, package info, assets, string resources and
     * shared preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingsActivity settings() {
        return TestApp.launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
    }

    /**
     * Performs the tap and then opens the intent the tapped screen started, so the returned
     * activity is the one that tap launched.
     */
    private static Activity click(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return open(next(from));
    }

    private static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /**
     * Taps all three toggles once. Because each toggle starts from its stored value, calling this
     * again on a new start reverses every change.
     */
    private void flipVoiceGuideAndRecommendation(Activity settings) {
        settings.findViewById(R.id.toggleButton1).performClick();
        settings.findViewById(R.id.toggleButton_novice).performClick();
        settings.findViewById(R.id.switch_recommend).performClick();
    }

    @Test
    public void thePreferencesAreKeptAcrossStartsAndTheVersionIsShown() throws Exception {
        SettingsActivity settings = settings();
        // The expected version is read from the package manager, so the label check follows the
        // build and needs no fixed string.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(text(settings, R.id.appVersionTv).endsWith(" v" + version));
        flipVoiceGuideAndRecommendation(settings);
        assertFalse(MyApplication.getInstance().isSound());
        assertEquals("on", SharedPreferencesUtil.getData(app, "novice_guide", ""));
        assertEquals("1", SharedPreferencesUtil.getData(app, "setting_recommend_value", ""));
        // The first instance is finished, so the second start has only persisted preferences to go
        // on.
        settings.finish();

        // The next start shows each as it was left, so a tap turns each back.
        flipVoiceGuideAndRecommendation(settings());
        assertTrue(MyApplication.getInstance().isSound());
        assertEquals("off", SharedPreferencesUtil.getData(app, "novice_guide", ""));
        // After the second flip, the recommendation is stored as an empty string; the "unset"
        // default tells an empty stored value apart from a missing key.
        assertEquals("", SharedPreferencesUtil.getData(app, "setting_recommend_value", "unset"));
    }

    /**
     * Checks three things: the title view, the URL the WebView last loaded under android_asset,
     * and that the asset file itself contains the same title in an h1. A page with the wrong file
     * or a mismatched heading fails here.
     */
    private void assertPage(Activity page, int titleId, String title, String asset) throws Exception {
        assertEquals(title, text(page, titleId));
        WebView web = page.findViewById(R.id.webView);
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = app.getAssets().open(asset)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + title + "</h1>"));
        }
    }

    @Test
    public void theGuideTermsDisclaimerAndPrivacyPagesOpen() throws Exception {
        SettingsActivity settings = settings();
        assertPage(click(settings, R.id.user_guide_layout), R.id.textTitleTv, "用户指南", "web/user-guide.html");
        assertPage(click(settings, R.id.agreement_layout), R.id.textTitleTv, "法律条款", "web/agreement.html");
        Activity disclaimer = click(settings, R.id.disclaimerSetting);
        assertPage(disclaimer, R.id.title, "免责声明", "web/disclaimer.html");
        // Opened from settings, the disclaimer hides its agree button.
        assertEquals(View.GONE, disclaimer.findViewById(R.id.agreeBtn).getVisibility());
        assertPage(click(settings, R.id.privacyRuleSetting), R.id.title, "隐私政策", "web/privacy.html");

        // Opened from the login screens, the disclaimer has an agree button that closes it.
        Activity fromLogin = TestApp.launch(DisclaimerActivity.class, new Intent(app, DisclaimerActivity.class));
        fromLogin.findViewById(R.id.agreeBtn).performClick();
        assertTrue(fromLogin.isFinishing());
    }

    @Test
    public void contactUsDialsTheServiceNumber() {
        Activity contact = click(settings(), R.id.contactUsLL);
        assertEquals(ContactUsActivity.class, contact.getClass());
        contact.findViewById(R.id.servicePhoneTv).performClick();
        Intent dial = next(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent uses ACTION_DIAL (not a direct call), and its number comes from the
        // string resource rather than a literal.
        assertEquals("tel:" + app.getString(R.string.contact_service_phone), dial.getDataString());
    }
}
