/* Replacement for the Tencent location search SDK (com.tencent.lbssearch), which is not served: a driving route. */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DrivingResultObject extends BaseObject {
    public DrivingResult result = new DrivingResult();

    public static class DrivingResult {
        public List<Route> routes = new ArrayList<>();
    }

    public static class Route {
        /** Metres. */
        public float distance;
        /** Minutes. */
        public float duration;
        public List<LatLng> polyline = new ArrayList<>();
    }
}
