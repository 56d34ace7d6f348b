/* Stand-in for Android-OAID (com.github.gzuliyujiang.oaid), which is not served: its log switch. */
package com.github.gzuliyujiang.oaid;

public final class OAIDLog {
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }
}
