/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is vendor-only and native: told when a synthesizer is ready (0 = ok). */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
