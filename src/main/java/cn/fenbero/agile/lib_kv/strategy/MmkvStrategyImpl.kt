/*
 * Wraps one MMKV instance behind the KVStrategy interface, opened in multi-process mode under
 * either a caller-given ID or the default ID. The companion initialize must run before any
 * instance is built, because the constructor opens MMKV at once. Plain get, put, edit, commit and
 * Parcelable calls go straight to that instance. The JSON pair instead stores whole objects as
 * strings through QuickGson.
 */
package cn.fenbero.agile.lib_kv.strategy

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable
import android.text.TextUtils

import cn.fenbero.agile.lib_gson.QuickGson
import cn.fenbero.agile.lib_kv.interf.KVStrategy

import com.getkeepsafe.relinker.ReLinker
import com.tencent.mmkv.MMKV

class MmkvStrategyImpl : KVStrategy {
    /**
     * Assigned once in the constructor and never reassigned or cleared, which is what the !! in
     * every method relies on.
     */
    private var kv: MMKV?

    constructor(mmapID: String?) {
        // A null or empty ID falls back to the default MMKV file. Any other ID opens a file of its
        // own.
        this.kv = if (!TextUtils.isEmpty(mmapID)) {
            MMKV.mmkvWithID(mmapID, MMKV.MULTI_PROCESS_MODE)
        } else {
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
        }
    }

    companion object {
        fun initialize(context: Context) {
            // The storage root is the app's filesDir plus "/mmkv", and the lambda lets ReLinker
            // load each native library that MMKV asks for by name.
            MMKV.initialize(context, context.filesDir.absolutePath + "/mmkv") { libName: String ->
                ReLinker.loadLibrary(
                    context, libName
                )
            }
        }
    }

    override fun <T> getObjectFromJson(key: String?, classType: Class<T>): T? {
        // A null or empty key returns null before storage is read. A missing key reads back as the
        // empty default and also returns null.
        if (key.isNullOrEmpty()) return null
        val json = kv!!.getString(key, "")
        if (json.isNullOrEmpty()) return null
        // Parsing is left wholly to QuickGson with the class the caller passes.
        return QuickGson.fromJson(json, classType)
    }

    override fun getString(key: String?, defValue: String?): String? {
        return kv!!.getString(key, defValue)
    }

    override fun getStringSet(key: String?, defValues: Set<String>?): Set<String>? {
        return kv!!.getStringSet(key, defValues)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return kv!!.getInt(key, defValue)
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return kv!!.getLong(key, defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return kv!!.getFloat(key, defValue)
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return kv!!.getBoolean(key, defValue)
    }

    override fun contains(key: String?): Boolean {
        return kv!!.contains(key)
    }

    override fun edit(): SharedPreferences.Editor? {
        return kv!!.edit()
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        kv!!.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        kv!!.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun <T> putObject2Json(key: String?, value: T): SharedPreferences.Editor? {
        // A null value writes nothing and returns null instead of an editor. Any other value is
        // turned into JSON and stored as a string, which getObjectFromJson reads back with the
        // same class.
        value?.run {
            return kv!!.putString(key, QuickGson.toJson(this))
        }
        return null
    }

    override fun putString(key: String?, value: String?): SharedPreferences.Editor? {
        // Each put returns whatever MMKV hands back as its editor, so calls can be chained.
        return kv!!.putString(key, value)
    }

    override fun putStringSet(key: String?, values: Set<String>?): SharedPreferences.Editor? {
        return kv!!.putStringSet(key, values)
    }

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor? {
        return kv!!.putInt(key, value)
    }

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor? {
        return kv!!.putLong(key, value)
    }

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor? {
        return kv!!.putFloat(key, value)
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor? {
        return kv!!.putBoolean(key, value)
    }

    override fun remove(key: String?): SharedPreferences.Editor? {
        return kv!!.remove(key)
    }

    override fun clear(): SharedPreferences.Editor? {
        return kv!!.clear()
    }

    override fun commit(): Boolean {
        return kv!!.commit()
    }

    override fun apply() {
        kv!!.apply()
    }

    override fun getAll(): MutableMap<String, *>? {
        return kv!!.all
    }

    /**
     * Parcelable values use MMKV's own encoding rather than JSON, so they must be read back
     * through decodeParcelable with the matching class.
     */
    override fun encode(key: String?, value: Parcelable?): Boolean {
        return kv!!.encode(key, value)
    }

    override fun <T : Parcelable?> decodeParcelable(key: String?, tClass: Class<T>?): T? {
        return kv!!.decodeParcelable(key, tClass)
    }

    override fun <T : Parcelable?> decodeParcelable(key: String?, tClass: Class<T>?, defaultValue: T?): T? {
        return kv!!.decodeParcelable(key, tClass, defaultValue)
    }
}
