/* Replacement for BGABanner's BGAOnNoDoubleClickListener (cn.bingoogolapple.bgabanner), not served here:
 * a click listener that drops a click coming within one second of the last one it passed on. */
package cn.bingoogolapple.bgabanner;

import android.os.SystemClock;
import android.view.View;

public abstract class BGAOnNoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - mLastClickTime >= MIN_CLICK_INTERVAL) {
            mLastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
