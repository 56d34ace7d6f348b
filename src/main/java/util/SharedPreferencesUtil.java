/*
 * Wraps one private preferences file with string-keyed save and load methods, storing booleans
 * natively and every other value as its toString() text.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置与零散数据，都存在名为 FILE_NAME 的 SharedPreferences 中。
 * 读出的类型跟默认值的类型相同（默认值为 String 时读出 String）。
 */
public class SharedPreferencesUtil {
    public static final String FILE_NAME = "share_data";

    /**
     * Boolean 按布尔值保存，其它按字符串（toString()）保存
     */
    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value removes the key, so later reads return the default. An Integer 3 is
            // stored as "3", and getData(..., 0) then returns the String "3".
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    /**
     * 按 defValue 的类型读出；没有保存过时返回 defValue
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof Boolean) {
            // Reading a key saved as a String with a Boolean default, or the other way round,
            // makes SharedPreferences throw ClassCastException.
            return sp.getBoolean(key, (Boolean) defValue);
        }
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    /**
     * 保存服务器下发的网页地址
     */
    public static void saveWebUrl(Context context, String key, String url) {
        saveData(context, key, url);
    }
}
