/* Stand-in for UMeng crash reporting (com.umeng.umcrash), whose native library cannot load here: the extra-text callback. */
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
