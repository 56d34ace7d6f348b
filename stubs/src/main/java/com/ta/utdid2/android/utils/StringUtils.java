/* Replacement for the UTDID utilities (com.ta.utdid2), which are not served: the one string check the code calls. */
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
