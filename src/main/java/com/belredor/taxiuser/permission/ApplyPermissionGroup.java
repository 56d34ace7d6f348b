/*
 * Runs PermissionX requests for location, camera with media or storage, phone state and
 * notifications, and keeps per screen tag the day a request was last answered in a private
 * preferences file. isShowDialogEachDayLimit reads that mark, showPermissionDialog shows the
 * explanation under the same tag, and each apply method forwards the answer to the caller before
 * writing the mark. An instance holds only its tag, so two objects with one tag share one daily
 * mark.
 */
package com.belredor.taxiuser.permission;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belredor.taxiuser.app.MyApplication;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Asks for the permission groups through PermissionX. The explanation dialog of a screen (its tag)
 * is shown at most once a day: the day is marked once a request's answer has been handled, so the
 * requests that follow the explanation still run, and later the same day a screen only checks.
 */
public class ApplyPermissionGroup {

    private final String tag;

    public ApplyPermissionGroup(String tag) {
        this.tag = tag;
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("permission_dialog", Context.MODE_PRIVATE);
    }

    /**
     * Formatted in the default time zone, so the mark changes at local midnight; a fresh formatter
     * per call means none is shared between threads.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * True when one of this screen's permission requests was answered today.
     */
    public boolean isShowDialogEachDayLimit() {
        // Exact string match, so a mark from any earlier day, or no mark at all, gives false.
        return today().equals(prefs().getString(tag, ""));
    }

    public void showPermissionDialog(FragmentManager fragmentManager, String message, View.OnClickListener agree, View.OnClickListener refuse) {
        CommonDialog.create("权限申请说明", message, "同意", "拒绝", agree, refuse).show(fragmentManager, tag);
    }

    private void request(FragmentActivity activity, RequestCallback callback, String... permissions) {
        PermissionX.init(activity).permissions(permissions).request((allGranted, grantedList, deniedList) -> {
            // The callback runs first, then commit() writes the mark synchronously; the day is
            // marked whether permissions were granted or denied, and not at all if the callback
            // throws.
            callback.onResult(allGranted, grantedList, deniedList);
            prefs().edit().putString(tag, today()).commit();
        });
    }

    public void applyLocationPermission(FragmentActivity activity, RequestCallback callback) {
        request(activity, callback, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public void applyCameraFilePermission(FragmentActivity activity, RequestCallback callback) {
        // From Android 13 media reads replace the storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            request(activity, callback, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            request(activity, callback, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public void applyPhonePermission(FragmentActivity activity, RequestCallback callback) {
        request(activity, callback, Manifest.permission.READ_PHONE_STATE);
    }

    public void applyAndroid13NotifyPermission(FragmentActivity activity, RequestCallback callback) {
        request(activity, callback, Manifest.permission.POST_NOTIFICATIONS);
    }
}
