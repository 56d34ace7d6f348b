/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which is not served and needs a device: the settings of a location request, kept. */
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    private int requestLevel;
    private long interval = 10000;
    private boolean allowGPS = true;
    private boolean allowDirection;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allowDirection) {
        this.allowDirection = allowDirection;
        return this;
    }
}
