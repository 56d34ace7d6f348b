/*
 * Produces one UUID per install and caches it in a static volatile field after the first
 * constructor call, so later instances skip both the lock and the preferences read. The first call
 * prefers a stored id, then a name-based UUID from ANDROID_ID, then a random one, and saves the
 * result.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备唯一标识：首次由 ANDROID_ID 生成（取不到时随机生成），保存后每次启动都返回同一个。
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            // nameUUIDFromBytes is deterministic, so the same ANDROID_ID gives the
                            // same UUID again even after DataCleanManager clears the device_id
                            // file; a random UUID would change after such a clear.
                            uuid = androidId != null
                                    ? UUID.nameUUIDFromBytes(androidId.getBytes("utf8"))
                                    : UUID.randomUUID();
                        } catch (UnsupportedEncodingException e) {
                            uuid = UUID.randomUUID();
                        }
                        // commit is synchronous, so the id is on disk before the constructor
                        // returns.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
