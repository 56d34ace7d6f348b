/* Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which is not served and draws natively: an area on the map. */
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public final class Polygon {
    private final List<LatLng> points;

    public Polygon(PolygonOptions options) {
        this.points = options.points;
    }

    public void setStrokeWidth(float width) {
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
