/*
 * Stand-in for Android-OAID (com.github.gzuliyujiang.oaid), which is not served: the device ids a phone without
 * IMEI permission or an OAID service gives. The Android id comes from Settings.Secure, the GUID is made once and kept.
 * The client id is the first of these that is not empty: IMEI, OAID, Android id, GUID.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceIdentifier {
    private static Application sApplication;

    public static void register(Application application) {
        sApplication = application;
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).commit();
        }
        return guid;
    }

    /**
     * Always empty here, unlike the library, which reads a Widevine DRM id.
     */
    public static String getWidevineID() {
        return "";
    }

    public static String getPseudoID() {
        return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
    }

    /**
     * Always empty here, so getClientId falls through to the Android id, unlike the library, which
     * returns the OAID it fetched after register.
     */
    public static String getOAID(Context context) {
        return "";
    }

    public static String getClientId() {
        if (sApplication == null) {
            return "";
        }
        String[] ids = {getIMEI(sApplication), getOAID(sApplication), getAndroidID(sApplication)};
        for (String id : ids) {
            if (!id.isEmpty()) {
                return id;
            }
        }
        return getGUID(sApplication);
    }
}
