/*
 * Forwards to Toast.makeText and returns the toast without showing it, so the caller must call
 * show().
 */
package util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtils {

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
