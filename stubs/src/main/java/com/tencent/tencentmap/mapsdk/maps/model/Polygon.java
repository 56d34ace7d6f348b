/* Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which is not served and draws natively: an area on the map. */
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private final int fillColor;
    private float strokeWidth;

    public Polygon(PolygonOptions options) {
        this.points = options.points;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
