/* Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which is not served and draws natively: a line on the map. */
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private float width;

    public Polyline(PolylineOptions options) {
        this.points = options.points;
        this.color = options.color;
        this.width = options.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
