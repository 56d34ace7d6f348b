/*
 * Keeps a process-wide list of activities through weak references, so the record never keeps a
 * destroyed screen in memory. Each setCurrentActivity marks the current activity and prunes dead,
 * finishing or duplicate entries. finishAllExtCurrentActivity finishes the rest and leaves only
 * the kept one recorded. Every method locks the class, so callers on different threads see one
 * consistent list.
 */
package util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前显示的 Activity。每个设置过的 Activity 都被记下（弱引用），
 * finishAllExtCurrentActivity 关闭其中除给定者以外仍未关闭的 Activity。
 */
public class ActivityManager {
    private static WeakReference<Activity> sCurrentActivity;
    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();

    public static synchronized void setCurrentActivity(Activity activity) {
        sCurrentActivity = new WeakReference<>(activity);
        // Walks backwards so remove(i) never shifts unvisited entries; dropping the same activity
        // here stops it from appearing twice after the add.
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity a = sActivities.get(i).get();
            if (a == null || a == activity || a.isFinishing()) {
                sActivities.remove(i);
            }
        }
        sActivities.add(new WeakReference<>(activity));
    }

    public static synchronized Activity getCurrentActivity() {
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }

    /**
     * 关闭除 current 以外记录过的所有 Activity
     */
    public static synchronized void finishAllExtCurrentActivity(Activity current) {
        for (WeakReference<Activity> ref : sActivities) {
            Activity a = ref.get();
            if (a != null && a != current && !a.isFinishing()) {
                a.finish();
            }
        }
        sActivities.clear();
        if (current != null) {
            sActivities.add(new WeakReference<>(current));
        }
    }
}
