/* Replacement for the Tencent location search SDK (com.tencent.lbssearch), which is not served: the address at a point and the places nearest to it. */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result = new ReverseAddressResult();

    public static class ReverseAddressResult {
        public LatLng location;
        public String address;
        public AddressComponent address_component = new AddressComponent();
        /** Nearest first. */
        public List<Poi> pois = new ArrayList<>();
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    public static class Poi {
        public String title;
        public String address;
        public LatLng latLng;
        /** Metres from the queried point. */
        public float _distance;
    }
}
