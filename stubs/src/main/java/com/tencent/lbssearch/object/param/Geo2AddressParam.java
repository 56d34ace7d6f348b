/* Replacement for the Tencent location search SDK (com.tencent.lbssearch), which is not served: a reverse geocoding query (the address and places at a point). */
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Geo2AddressParam {
    private LatLng location;

    public Geo2AddressParam(LatLng location) {
        this.location = location;
    }

    /** Places are always listed. */
    public Geo2AddressParam getPoi(boolean getPoi) {
        return this;
    }

    public LatLng getLocation() {
        return location;
    }
}
