/*
 * Keeps at most one loading dialog for the whole process in a static field, tagged with its owner
 * activity so cancel can tell whose it is. Showing for a new activity first closes the old one.
 */
package util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 网络请求时的等待框，一个 Activity 同时只显示一个。
 */
public class CProgressDialogUtils {
    private static ProgressDialog sDialog;

    public static void showProgressDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Repeat calls for the activity already showing it do nothing, so nested requests never
        // stack dialogs.
        if (sDialog != null && sDialog.isShowing() && sDialog.getOwnerActivity() == activity) {
            return;
        }
        cancelProgressDialog(null);
        sDialog = new ProgressDialog(activity);
        sDialog.setOwnerActivity(activity);
        sDialog.setMessage("加载中...");
        sDialog.setCancelable(false);
        sDialog.show();
    }

    /**
     * 关闭 activity 的等待框；activity 为 null 时关闭任何一个
     */
    public static void cancelProgressDialog(Activity activity) {
        if (sDialog != null && (activity == null || sDialog.getOwnerActivity() == activity)) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
