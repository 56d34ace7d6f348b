/*
 * Returns the platform's version string, brand and model straight from android.os.Build, with no
 * caching or formatting.
 */
package util;

import android.os.Build;

/**
 * 手机系统信息
 */
public class SystemUtil {

    /**
     * 系统版本号，如 "13"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
