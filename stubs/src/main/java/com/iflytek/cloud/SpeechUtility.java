/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is vendor-only and native: its set-up does nothing. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
