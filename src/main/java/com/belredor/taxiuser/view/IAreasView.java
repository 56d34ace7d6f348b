/*
 * Receives a successful area lookup as a list of map coordinates.
 */
package com.belredor.taxiuser.view;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

public interface IAreasView {
    void onAreaResultSuccess(List<LatLng> data);
}
