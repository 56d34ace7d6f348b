/*
 * Collects device identifiers and build details into one shared QuickDeviceBean, persists it as
 * JSON through QuickKeyValue under one key, and reloads it on later starts instead of collecting
 * again. Either initAndRegister, which may wait for an asynchronous OAID lookup, or
 * initWithoutPermission must run first, because both store the Application that persistence and
 * obtainDeviceInfo rely on. Each init path first tries the stored record. If there is none, it
 * rebuilds the bean from Build fields and fills the identifiers from the DeviceIdentifier library.
 * The Android ID is combined with a MAC address, found through WifiManager, network interfaces or
 * sysfs files, and hashed with MD5.
 */
package cn.fenbero.agile.lib_device

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

import cn.fenbero.agile.lib_gson.QuickGson
import cn.fenbero.agile.lib_kv.QuickKeyValue

import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.IGetter
import com.github.gzuliyujiang.oaid.OAIDLog

import java.io.BufferedReader
import java.io.FileReader
import java.net.NetworkInterface
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

/**
 * Description: 获取设备信息
 **/
object QuickDeviceInfo {

    /**
     * Every init path mutates this shared record, and obtainDeviceInfo returns it.
     * readOldDeviceInfo and buildBaseSystemInfo assign a new instance, so callers holding an older
     * reference keep the old object.
     */
    internal var mDeviceBean: QuickDeviceBean = QuickDeviceBean()
    /**
     * Set only by the two init methods. Until then, saving and reading pass null to
     * QuickKeyValue.initialize, and obtainDeviceInfo cannot rebuild.
     */
    private var mApplication: Application? = null
    /**
     * Storage key under which the bean's JSON is written and read.
     */
    private const val KEY_DEVICE_INFO = "q_device_info"

    /**
     * 申请权限
     *
     * @param componentActivity 此组件可以为任意Activity,比如常见的LoadingActivity
     * @param callback          是否获取权限成功回调
     */
    @SuppressLint("MissingPermission")
    fun requestPermission(componentActivity: ComponentActivity, callback: (Boolean) -> Unit) {
        // androidx requires registerForActivityResult to run before the activity reaches STARTED,
        // so call this early, for example from onCreate. The READ_PHONE_STATE grant result is
        // passed straight to callback.
        componentActivity.registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                callback.invoke(true)
            } else {
                callback.invoke(false)
            }
        }.launch(Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * If a stored record with a compat ID exists, it is returned at once without collecting.
     * Otherwise the callback fires when collection ends: synchronously when DeviceIdentifier
     * already has an OAID, or later from the OAID lookup.
     */
    fun initAndRegister(
        application: Application,
        isDebug: Boolean,
        callback: (deviceBean: QuickDeviceBean?) -> Unit
    ) {
        mApplication = application
        DeviceIdentifier.register(application)
        if (isDebug) {
            OAIDLog.enable()
        }
        if (readOldDeviceInfo()) {
            callback.invoke(mDeviceBean)
            return
        }
        // buildBaseSystemInfo replaces mDeviceBean, so it must run before the identifier fields
        // are filled, or they would land on the discarded bean.
        buildBaseSystemInfo()
        mApplication?.let {
            mDeviceBean.imei = DeviceIdentifier.getIMEI(it)
            mDeviceBean.androidID = generateAndroidId(DeviceIdentifier.getAndroidID(it))
            mDeviceBean.guid = DeviceIdentifier.getGUID(it)
            mDeviceBean.widevineID = DeviceIdentifier.getWidevineID()
            mDeviceBean.pseudoID = DeviceIdentifier.getPseudoID()
            mDeviceBean.randomUuid = generateRandomUuid()
            mDeviceBean.oaid = DeviceIdentifier.getOAID(it)
            // With no OAID available directly, DeviceID fetches it asynchronously. Setting
            // clientId and saving wait for that result so the stored JSON includes the OAID.
            if (TextUtils.isEmpty(mDeviceBean.oaid)) {
                DeviceID.getOAID(it, object : IGetter {
                    override fun onOAIDGetComplete(resultOAID: String?) {
                        mDeviceBean.oaid = resultOAID ?: ""
                        mDeviceBean.clientId = DeviceIdentifier.getClientId()
                        saveDeviceInfo()
                        callback.invoke(mDeviceBean)
                    }

                    // On failure the bean is returned without clientId and is not saved, so a
                    // later start collects again.
                    override fun onOAIDGetError(error: Exception?) {
                        callback.invoke(mDeviceBean)
                    }

                })
            } else {
                mDeviceBean.clientId = DeviceIdentifier.getClientId()
                saveDeviceInfo()
                callback.invoke(mDeviceBean)
            }
        }
    }

    /**
     * 对于未获取权限的用户，提供基础ID来识别
     */
    fun initWithoutPermission(application: Application) {
        // Same flow as initAndRegister, but without registration or an OAID lookup. clientId
        // copies imei, which may be empty without permission. The result is saved, and nothing is
        // returned.
        mApplication = application
        if (readOldDeviceInfo()) {
            return
        }
        buildBaseSystemInfo()
        mDeviceBean.imei = DeviceIdentifier.getIMEI(application)
        mDeviceBean.androidID = generateAndroidId(DeviceIdentifier.getAndroidID(application))
        mDeviceBean.guid = DeviceIdentifier.getGUID(application)
        mDeviceBean.widevineID = DeviceIdentifier.getWidevineID()
        mDeviceBean.pseudoID = DeviceIdentifier.getPseudoID()
        mDeviceBean.clientId = mDeviceBean.imei
        mDeviceBean.randomUuid = generateRandomUuid()
        saveDeviceInfo()
    }

    /**
     * Starts a fresh bean from Build values, discarding every identifier held by the previous
     * bean.
     */
    private fun buildBaseSystemInfo() {
        val deviceBean = QuickDeviceBean().apply {
            brand = Build.BRAND
            model = Build.MODEL
            manufacturer = Build.MANUFACTURER
            systemVersion = Build.VERSION.RELEASE
            systemVersionLevel = Build.VERSION.SDK_INT
        }
        mDeviceBean = deviceBean
    }

    /**
     * If the bean has no compat ID and an Application is known, this runs initWithoutPermission,
     * which first tries the stored record. Without any earlier init call, the empty bean is
     * returned unchanged.
     */
    fun obtainDeviceInfo(): QuickDeviceBean {
        if (TextUtils.isEmpty(mDeviceBean.getCompatDeviceID())) {
            mApplication?.let { initWithoutPermission(it) }
        }
        return mDeviceBean
    }

    /**
     * Initializes QuickKeyValue lazily with the stored Application, then calls commit on whatever
     * putString returns, skipping the commit when that is null.
     */
    internal fun saveDeviceInfo() {
        if (!QuickKeyValue.isInit()) {
            QuickKeyValue.initialize(mApplication)
        }
        QuickKeyValue.putString(KEY_DEVICE_INFO, QuickGson.toJson(mDeviceBean))?.commit()
    }

    private fun readOldDeviceInfo(): Boolean {
        if (!QuickKeyValue.isInit()) {
            QuickKeyValue.initialize(mApplication)

        }
        // A missing record reads as the empty default. If parsing yields null or throws,
        // mDeviceBean stays as it was.
        val json = QuickKeyValue.getString(KEY_DEVICE_INFO, "")
        try {
            QuickGson.fromJson(json, QuickDeviceBean::class.java)?.let {
                mDeviceBean = it
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // True means a usable bean is loaded, or the current one already had a compat ID, so
        // callers skip collection.
        return !TextUtils.isEmpty(mDeviceBean.getCompatDeviceID())
    }

    /**
     * When the Android ID or a MAC is present, the ID becomes a one-letter prefix plus the MD5 hex
     * of the ID, with the MAC appended in the "M" branch. For example, ID "abc" and MAC
     * "aa:bb:cc:dd:ee:ff" give "M" plus the MD5 of "abcaa:bb:cc:dd:ee:ff". If both are empty, the
     * original is kept and null becomes "".
     */
    private fun generateAndroidId(originAndroidId: String?): String {
        var androidId = originAndroidId
        mApplication?.let {
            val mac = getMac(it)
            if (!TextUtils.isEmpty(androidId) || !TextUtils.isEmpty(mac)) {
                androidId = if (TextUtils.equals("02:00:00:00:00:00", mac)) {
                    "A" + encryptStringToMD5(androidId)
                } else {
                    "M" + encryptStringToMD5("$androidId$mac")
                }
            }
        }
        return androidId ?: ""
    }

    /**
     * Hashes a new random UUID, so each call yields a different 32-character hex value.
     */
    private fun generateRandomUuid(): String {
        return encryptStringToMD5(UUID.randomUUID().toString()) ?: ""
    }

    /**
     * Below API 23 this reads WifiManager. From API 23 it walks the network interfaces, and on API
     * 23 exactly it falls back to sysfs files when that result is empty. A null result or
     * "02:00:00:00:00:00" is normalized to "".
     */
    fun getMac(applicationContext: Context): String {
        val mac: String? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getMacAddressByWifiManager(applicationContext)
        } else {
            var macAddressByNetworkInterface: String? = getMacAddressByNetworkInterface()
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && TextUtils.isEmpty(macAddressByNetworkInterface)) {
                macAddressByNetworkInterface = getMacAddressByFile()
            }
            macAddressByNetworkInterface
        }
        return if (mac == null || "02:00:00:00:00:00" == mac) {
            ""
        } else mac
    }

    private fun getMacAddressByWifiManager(applicationContext: Context): String? {
        return try {
            val wifiManager: WifiManager =
                applicationContext.getSystemService("wifi") as WifiManager
            // Any failure, such as a missing service or a failed cast, is printed and yields "".
            wifiManager.connectionInfo.macAddress
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @SuppressLint("PrivateApi")
    private fun getMacAddressByNetworkInterface(): String? {
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val nif = en.nextElement()
                // Only an interface named wlan0, in one of three casings, is used. The first one
                // with a non-empty hardware address wins.
                if (nif != null && (TextUtils.equals(nif.name, "wlan0") ||
                            TextUtils.equals(nif.name, "WLAN0") ||
                            TextUtils.equals(nif.name, "Wlan0"))
                ) {
                    val macBytes = nif.hardwareAddress
                    val macText = StringBuilder()
                    if (macBytes != null && macBytes.isNotEmpty()) {
                        for (b in macBytes) {
                            // Each byte is written as two lowercase hex digits plus a colon, and
                            // the trailing colon is then cut. A negative byte such as -1 prints as
                            // "ff", and bytes 0x00 0x1a give "00:1a".
                            macText.append(String.format("%02x:", b))
                        }
                        return macText.substring(0, macText.length - 1)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun getMacAddressByFile(): String? {
        try {
            // Paths are tried in order, and the first file whose first line is non-empty supplies
            // the MAC. A null return means none did.
            val macFilePaths = arrayOf(
                "/sys/class/net/wlan0/address",
                "/sys/class/net/eth0/address",
                "/sys/devices/virtual/net/wlan0/address"
            )
            for (i in 0..2) {
                try {
                    val macAddress = readMac(macFilePaths[i])
                    if (!TextUtils.isEmpty(macAddress)) {
                        return macAddress
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (e: Throwable) {
        }
        return null
    }


    /**
     * Returns only the file's first line, or null when the file cannot be opened or read. Both
     * readers are closed in finally, and close errors are ignored.
     */
    private fun readMac(filePath: String): String? {
        var fileReader: FileReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            fileReader = FileReader(filePath)
            bufferedReader = BufferedReader(fileReader, 1024)
            return bufferedReader.readLine()
        } catch (e: Throwable) {
        } finally {
            try {
                fileReader!!.close()
            } catch (e: Throwable) {
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close()
                } catch (e: Throwable) {
                }
            }
        }
        return null
    }

    /**
     * Produces the lowercase hex MD5 of the string's UTF-8 bytes. A null argument fails the !!
     * assertion.
     */
    private fun encryptStringToMD5(str: String?) = entryMd5OrSha(str!!, "MD5")

    /**
     * Accepts any MessageDigest algorithm name. An unknown name is printed and yields "".
     */
    private fun entryMd5OrSha(str: String, algorithm: String): String {
        return try {
            val messageDigest = MessageDigest.getInstance(algorithm)
            messageDigest.update(str.toByteArray(Charsets.UTF_8))
            val digest = messageDigest.digest()
            byte2digest(digest)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Treats each byte as unsigned 0 to 255 and writes it as two lowercase hex digits, padding
     * values below 16 with "0". For example, 0x0a gives "0a" and -1 gives "ff", so the 16 MD5
     * bytes become 32 characters.
     */
    private fun byte2digest(bytes: ByteArray): String {
        val buffer = StringBuffer(bytes.size * 2)
        for (value in bytes) {
            if ((value.toInt() and 0xff) < 16) {
                buffer.append("0")
            }
            val hash = (value.toInt() and 0xff).toString(16)
            buffer.append(hash)
        }
        return buffer.toString()
    }

}
