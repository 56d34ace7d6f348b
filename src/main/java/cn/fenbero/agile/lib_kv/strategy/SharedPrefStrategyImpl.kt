/*
 * Satisfies KVStrategy without any storage behind it. No method reads or writes data, and each
 * result is a fixed value chosen regardless of the key, default or value passed in. Reads give
 * null, false, -1, -1L or 1f, and puts, edit, remove and clear give null. commit and encode give
 * false, while apply and listener registration do nothing. A caller using this in place of the
 * MMKV strategy sees every lookup miss and every write vanish.
 */
package cn.fenbero.agile.lib_kv.strategy

import android.content.SharedPreferences
import android.os.Parcelable

import cn.fenbero.agile.lib_kv.interf.KVStrategy

class SharedPrefStrategyImpl : KVStrategy {
    override fun getAll(): Map<String, *>? {
        // Returns a fresh empty map on each call rather than null, so callers can iterate it
        // directly.
        return mutableMapOf<String, Any>()
    }

    override fun edit(): SharedPreferences.Editor? {
        return null
    }

    override fun getStringSet(key: String?, defValues: Set<String>?): Set<String>? {
        return null
    }

    override fun <T> getObjectFromJson(key: String?, classType: Class<T>): T? {
        return null
    }

    override fun getString(key: String?, defValue: String?): String? {
        // Returns null even when a defValue is passed; the MMKV strategy hands that default back
        // for a missing key.
        return null
    }

    override fun putStringSet(key: String?, values: Set<String>?): SharedPreferences.Editor? {
        return null
    }

    override fun getInt(key: String?, defValue: Int): Int {
        // The int and long reads give -1 and the float read gives 1f, whatever defValue is.
        return -1
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return -1L
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return 1f
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return false
    }

    override fun contains(key: String?): Boolean {
        // Always false, which agrees with the empty map from getAll.
        return false
    }

    override fun <T> putObject2Json(key: String?, value: T): SharedPreferences.Editor? {
        return null
    }

    override fun putString(key: String?, value: String?): SharedPreferences.Editor? {
        return null
    }

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor? {
        return null
    }

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor? {
        return null
    }

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor? {
        return null
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor? {
        return null
    }

    override fun remove(key: String?): SharedPreferences.Editor? {
        return null
    }

    override fun clear(): SharedPreferences.Editor? {
        return null
    }

    override fun commit(): Boolean {
        return false
    }

    override fun apply() {

    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {

    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {

    }

    override fun encode(key: String?, value: Parcelable?): Boolean {
        return false
    }

    override fun <T : Parcelable?> decodeParcelable(key: String?, tClass: Class<T>?): T? {
        return null
    }

    override fun <T : Parcelable?> decodeParcelable(key: String?, tClass: Class<T>?, defaultValue: T?): T? {
        return null
    }
}
