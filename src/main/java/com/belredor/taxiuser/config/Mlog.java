/*
 * Writes error-level log messages under one fixed tag, and only while isLog is true.
 */
package com.belredor.taxiuser.config;

import android.util.Log;

public class Mlog {

    private static final String tag = "weiwang";
    private static boolean isLog = true;

    public static void e(String msg) {
        if (isLog) {
            Log.e(tag, msg);
        }
    }

    /**
     * The int is turned into text by string concatenation before logging.
     */
    public static void e(int msg) {
        if (isLog) {
            Log.e(tag, msg+"");
        }
    }
}
