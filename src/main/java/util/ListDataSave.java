/*
 * Stores a list as one JSON string under a tag in a private preferences file, and reads it back
 * through Gson as a list of maps.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 把 List 以 JSON 保存在名为 preferenceName 的 SharedPreferences 中。
 */
public class ListDataSave {
    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public <T> void setDataList(String tag, List<T> datalist) {
        // commit() writes synchronously, and a null list is stored as the JSON text null.
        preferences.edit().putString(tag, gson.toJson(datalist)).commit();
    }

    /**
     * @return 保存的列表；没有时为空列表（可修改）
     */
    public List<Map> getDataListHm(String tag) {
        String json = preferences.getString(tag, null);
        List<Map> list = null;
        if (json != null) {
            // Gson reads every element as a generic Map, so numbers saved from any field type come
            // back as Double.
            list = gson.fromJson(json, new TypeToken<List<Map>>() {
            }.getType());
        }
        // A list saved as null reads back through fromJson as null, so it also becomes a new empty
        // list here.
        return list == null ? new ArrayList<Map>() : list;
    }

    public void deletList(String tag) {
        preferences.edit().remove(tag).commit();
    }
}
