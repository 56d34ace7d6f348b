/*
 * Base click listener that forwards a click to onNoDoubleClick only when the last forwarded click
 * is more than a second old.
 */
package util;

import android.view.View;

import java.util.Calendar;

/**
 * 防止重复点击：距上次生效的点击不超过 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略。
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: a click passes at T, clicks at T+500 and T+1000 are dropped without moving the
        // window, and T+1001 passes. Because lastClickTime starts at 0, the first click always
        // passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
