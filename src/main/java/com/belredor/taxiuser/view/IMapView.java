/*
 * Callbacks through which map requests report back to the map screen: inner-city, out-of-city and
 * nearby zone lists, a geocoding response object, a driving route, area and location limits, and
 * coupons to send. The out-of-city list arrives together with a time string. The limit callbacks
 * carry a boxed Boolean open flag, so implementers should allow for null. Two nested interfaces
 * carry separate results: an in-area flag with an ad dialog string map, and hot city lists.
 */
package com.belredor.taxiuser.view;

import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.model.Coupon;
import com.belredor.taxiuser.model.HotCities;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.result.DrivingResultObject;

import java.util.List;
import java.util.Map;

public interface IMapView extends IBaseView {

    void getInCityListSuccsee(List<CityInfo> data);

    void getOutCityListSuccsee(List<CityInfo> data, String time);

    void getArroundListSuccsee(List<CityInfo> zones);

    void geo2AddressParam(BaseObject object);

    void setCourse(DrivingResultObject object);

    /**
     * 区域限制接口
     */
    void getAreaLimitSuccess(List<CityInfo> zones, Boolean is_open);

    /**
     * 地点限制接口
     */
    void getLocationLimitSuccess(Boolean is_open);

    void getSendCouponSuccess(List<Coupon> coupons);

    void mHubDismiss();


    interface InMapView {
        void setIsInArea(Boolean isOpen);
        void showAdDialog(Map<String,String> map);

    }

    interface IHotCityRs {
        void onHotCityResultSuccess(List<HotCities> data);


    }
}
