/*
 * Asks NotificationManagerCompat whether this app's notifications are switched on.
 */
package util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * 系统设置检查
 */
public class checkSetting {

    /**
     * 本应用的通知是否打开
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
