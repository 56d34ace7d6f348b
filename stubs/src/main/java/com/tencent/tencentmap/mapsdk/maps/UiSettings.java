/* Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which is not served and draws natively: the map's control switches, which change nothing. */
package com.tencent.tencentmap.mapsdk.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setLogoSize(int size) {
    }
}
