/*
 * Stand-in for UMeng crash reporting (com.umeng.umcrash), whose native library cannot load here. It reports nothing.
 */
package com.umeng.umcrash;

public class UMCrash {
    public static void registerUMCrashCallback(UMCrashCallback callback) {
    }

    public static void setAppVersion(String version, String subVersion, String buildId) {
    }
}
