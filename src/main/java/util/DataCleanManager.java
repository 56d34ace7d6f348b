/*
 * Clears every preferences file of the app by listing the shared_prefs directory and clearing each
 * file through the SharedPreferences API.
 */
package util;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的 SharedPreferences（/data/data/包名/shared_prefs 下的每个文件）。
 */
public class DataCleanManager {

    public static void cleanSharedPreference(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = dir.listFiles();
        // listFiles returns null when the directory does not exist, such as before any preference
        // has been written.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // Strips the ".xml" suffix to get the preferences name; for example, "update.xml"
            // becomes "update". commit writes synchronously before the next file is handled.
            if (name.endsWith(".xml")) {
                // 经 Editor 清空，已载入内存的内容也一并清掉
                context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
                        .edit().clear().commit();
            }
        }
    }
}
