/*
 * Stand-in for UMeng analytics (com.umeng.commonsdk.UMConfigure): the served SDK's native library cannot load here,
 * and it reports over the network. Starting it does nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
