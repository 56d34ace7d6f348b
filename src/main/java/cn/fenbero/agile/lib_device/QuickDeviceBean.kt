/*
 * Holds one device's identifiers and build details as a serializable record that QuickDeviceInfo
 * fills and stores as JSON. getCompatDeviceID reduces the identifiers to one preferred value, and
 * toString renders the record through QuickGson.
 */
package cn.fenbero.agile.lib_device

import cn.fenbero.agile.lib_gson.QuickGson

import java.io.Serializable

/**
 * Description: 设备信息
 **/
class QuickDeviceBean : Serializable {

    /**
     * 手机IMEI
     */
    var imei: String = ""

    /**
     * 安卓ID
     */
    var androidID: String = ""

    /**
     * 硬件序列号
     */
    var widevineID: String = ""

    var pseudoID: String = ""

    /**
     * 早期设备ID
     */
    var guid: String = ""

    /**
     * 移动安全联盟定义，标识无法访问imei时，用来判断设备唯一的标识。
     */
    var oaid: String = ""

    /**
     * 品牌
     */
    var brand: String = ""

    /**
     * 手机型号
     */
    var model: String = ""

    /**
     * 品牌与型号，读取时总是由 brand 和 model 拼接
     */
    var brandModel: String = ""
        get() = "$brand $model"

    /**
     * 厂商
     */
    var manufacturer: String = ""

    /**
     * 系统版本
     */
    var systemVersion: String = ""

    /**
     * 系统级别
     */
    var systemVersionLevel: Int = 0

    /**
     * 本地生成
     */
    var clientId: String = ""
    var randomUuid: String = ""

    /**
     * Returns the first non-empty value in the order clientId, imei, oaid, androidID, guid.
     * widevineID and pseudoID are never consulted. For example, if clientId and imei are empty and
     * oaid is "abc", the result is "abc".
     */
    fun getCompatDeviceID(): String {
        if (!clientId.isEmpty()) {
            return clientId
        } else if (!imei.isEmpty()) {
            return imei
        } else if (!oaid.isEmpty()) {
            return oaid
        } else if (!androidID.isEmpty()) {
            return androidID
        } else if (!guid.isEmpty()) {
            return guid
        }
        // randomUuid is returned even when it is empty, so the result is empty only if every
        // checked field is.
        return randomUuid
    }

    /**
     * Falls back to the default Object text when QuickGson.toJson returns null.
     */
    override fun toString(): String {
        return QuickGson.toJson(this) ?: super.toString()
    }

}
