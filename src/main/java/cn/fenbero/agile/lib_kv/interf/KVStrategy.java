/*
 * One implementing object serves reads and edits through the inherited SharedPreferences methods,
 * and adds typed access to values stored as JSON or as Parcelables.
 */
package cn.fenbero.agile.lib_kv.interf;

import android.content.SharedPreferences;
import android.os.Parcelable;

/**
 * A key-value store with the SharedPreferences API (reading and editing in one object), plus JSON objects and
 * Parcelables.
 */
public interface KVStrategy extends SharedPreferences, SharedPreferences.Editor {

    <T> T getObjectFromJson(String key, Class<T> classType);

    <T> SharedPreferences.Editor putObject2Json(String key, T value);

    /**
     * Unlike putObject2Json, which returns an Editor for chaining, this reports success as a
     * boolean.
     */
    boolean encode(String key, Parcelable value);

    <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass);

    <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue);
}
