/* Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which is not served and draws natively: a marker on the map; it keeps what it was given and leaves the map on remove. */
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private BitmapDescriptor icon;
    private final String title;
    private boolean infoWindowShown;

    /** Made by TencentMap.addMarker, which passes the list the map keeps its markers in. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.icon = options.icon;
        this.title = options.title;
    }

    public void remove() {
        owner.remove(this);
    }

    public void setAnchor(float u, float v) {
    }

    public void setRotation(float rotation) {
    }

    public void setClickable(boolean clickable) {
    }

    public void setDraggable(boolean draggable) {
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
