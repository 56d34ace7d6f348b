/*
 * Checks the home screen's two update paths against a fake server. Opening IndexActivity runs the
 * update library's check once, which reports no newer version and fetches the login coupon. After
 * publishVersion puts a package on the server, initUpdate offers it and downloads it to the cache.
 * The second path runs through onRequestPermissionsResult with the install request code, offers
 * the update in its own dialog, downloads the file, and starts an installer intent. Both tests
 * compare the saved file byte for byte with APK.
 */
package com.belredor.taxiuser.activity;

import static com.belredor.taxiuser.TestApp.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belredor.taxiuser.TestApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;

/** The home screen's two update checks: the update library (initUpdate) and widget/update (initUpdate2/check). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * The package bytes the server publishes; each downloaded file must equal them exactly.
     */
    private static final byte[] APK = "taxi-user 1.1 package".getBytes(StandardCharsets.UTF_8);
    private TaxiServer server;
    private IndexActivity index;

    /** Logs in and opens the home screen, whose map checks for an update with the update library at once. */
    @Before
    public void openHome() {
        server = TestApp.server();
        TestApp.login(server, "13800000071", "abc12345");
        index = TestApp.launch(IndexActivity.class, new Intent());
    }

    /** The shown dialog with this title (the login coupon's dialog may open after it). */
    private static AlertDialog dialogTitled(String title) {
        // All shown dialogs are scanned rather than the latest one, since another dialog may sit
        // on top. A null result means none matches yet, so callers poll until it is non-null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private File downloaded(String name) {
        // Uses the external cache directory and falls back to the internal one when it is null;
        // the downloads are looked for in the same place.
        File dir = index.getExternalCacheDir() != null ? index.getExternalCacheDir() : index.getCacheDir();
        return new File(dir, name);
    }

    @Test
    public void theUpdateLibraryOpensTheLoginCouponWhenCurrentAndDownloadsANewerVersion() throws Exception {
        waitUntil("no newer version", () -> "没有新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The first check at start-up serves the login coupon exactly once.
        waitUntil("the login coupon", () -> server.served("getLoginSendCoupon") == 1);

        server.publishVersion("1.1", APK);
        index.initUpdate();
        waitUntil("the update offer", () -> dialogTitled("是否升级到v1.1版本？") != null);
        dialogTitled("是否升级到v1.1版本？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the download", () -> "下载完成：taxi-user-1.1.apk".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(APK, Files.readAllBytes(downloaded("taxi-user-1.1.apk").toPath()));
        // Running the update check again must not fetch the login coupon a second time.
        assertEquals(1, server.served("getLoginSendCoupon"));
    }

    @Test
    public void theUpdateManagerSaysCurrentAndInstallsANewerVersion() throws Exception {
        waitUntil("the first check", () -> "没有新版本".equals(ShadowToast.getTextOfLatestToast()));
        String[] install = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // A granted install permission with this request code is what starts the second checker's
        // check; with no new version it reports already newest.
        index.onRequestPermissionsResult(IndexActivity.INSTALL_APK_REQUESTCODE, install, granted);
        waitUntil("already newest", () -> "已经是最新版了".equals(ShadowToast.getTextOfLatestToast()));

        server.publishVersion("1.1", APK);
        index.onRequestPermissionsResult(IndexActivity.INSTALL_APK_REQUESTCODE, install, granted);
        waitUntil("the update offer", () -> dialogTitled("应用更新") != null);
        AlertDialog offer = dialogTitled("应用更新");
        assertTrue(String.valueOf(shadowOf(offer).getMessage()).contains("最新版本：v1.1"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] installer = new Intent[1];
        // The intent is kept in a one-element array because the lambda can only capture
        // effectively final variables. Waiting continues until the started activity is an
        // ACTION_VIEW, which skips any other intent started first.
        waitUntil("the installer", () -> (installer[0] = shadowOf(index).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(installer[0].getAction()));
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals("com.fil.user.fileprovider", installer[0].getData().getAuthority());
        // The second checker saves under its own file name, different from the library's, in the
        // same cache directory.
        assertArrayEquals(APK, Files.readAllBytes(downloaded("update_11.apk").toPath()));
    }
}
