/*
 * Stand-in for UMeng crash reporting (com.umeng.umcrash), whose native library cannot load here. It keeps the callback
 * and app version it was handed.
 */
package com.umeng.umcrash;

public class UMCrash {
    private static UMCrashCallback sCallback;
    private static String sAppVersion;

    public static void registerUMCrashCallback(UMCrashCallback callback) {
        sCallback = callback;
    }

    public static void setAppVersion(String version, String subVersion, String buildId) {
        sAppVersion = version + "/" + subVersion + "/" + buildId;
    }

    public static UMCrashCallback getCallback() {
        return sCallback;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }
}
