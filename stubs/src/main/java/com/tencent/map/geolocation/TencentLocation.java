/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which is not served and needs a device: one position fix. */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    double getDirection();
}
