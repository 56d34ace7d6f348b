/*
 * Wraps one Gson built at class load, so callers convert JSON in a single call without handling
 * Gson's exceptions.
 */
package cn.fenbero.agile.lib_gson

import com.google.gson.Gson

/**
 * One shared Gson; a value that can't be written or read gives null.
 */
object QuickGson {
    private val gson = Gson()

    fun toJson(obj: Any?): String? {
        return try {
            gson.toJson(obj)
        } catch (e: Exception) {
            null
        }
    }

    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        return try {
            // A null json string also gives null.
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
