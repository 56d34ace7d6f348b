/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which is not served and needs a device: the location service. A request gets one fix, read
 * from the system property "taxi.location" ("lat,lng"; by default a point in central Xining), delivered to the
 * listener on the looper the code gives.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TencentLocationManager {
    public static final String LOCATION_PROPERTY = "taxi.location";
    public static final String DEFAULT_LOCATION = "36.6171,101.7782";

    private static volatile TencentLocationManager sInstance;

    private TencentLocationManager() {
    }

    public static void setUserAgreePrivacy(boolean agree) {
    }

    public static TencentLocationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TencentLocationManager.class) {
                if (sInstance == null) {
                    sInstance = new TencentLocationManager();
                }
            }
        }
        return sInstance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        final double lat = Double.parseDouble(parts[0].trim());
        final double lng = Double.parseDouble(parts[1].trim());
        final TencentLocation fix = new TencentLocation() {
            @Override
            public double getLatitude() {
                return lat;
            }

            @Override
            public double getLongitude() {
                return lng;
            }

            @Override
            public double getDirection() {
                return 0;
            }
        };
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
            }
        });
        return 0;
    }

    /** Ends the updates to this listener. The one fix is posted at once, so no updates are left to end. */
    public void removeUpdates(TencentLocationListener listener) {
    }
}
