/*
 * Stand-in for UMeng analytics (com.umeng.commonsdk.UMConfigure): the served SDK's native library cannot load here,
 * and it reports over the network. It keeps the app key and channel it was started with.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;
    private static String sChannel;
    private static boolean sInit;

    public static void preInit(Context context, String appKey, String channel) {
        sAppKey = appKey;
        sChannel = channel;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sInit = true;
    }

    public static boolean getInitStatus() {
        return sInit;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getChannel() {
        return sChannel;
    }
}
