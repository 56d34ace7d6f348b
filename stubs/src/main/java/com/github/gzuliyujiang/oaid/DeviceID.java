/*
 * Stand-in for Android-OAID (com.github.gzuliyujiang.oaid), which is not served. There is no vendor OAID service on
 * this host, so getOAID reports an error, as the library does on a phone without one.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    /**
     * Always reports an error, even on phones where the library would find a vendor OAID service
     * and return its id.
     */
    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new RuntimeException("OAID is not supported on this device"));
    }
}
