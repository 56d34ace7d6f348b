/*
 * Wraps the home map's server calls and Tencent location searches for one IMapView. Each server
 * method starts from userParams(), adds its own fields and sends them through post(). On every
 * outcome post() first dismisses the view's hub, then routes a success to a per-call
 * ResultHandler, an error to onResultError and a logged-out reply to outLogin. listOf() turns a
 * named JSON array into typed objects for the view. The two Tencent methods bypass post(): each
 * creates its own TencentSearch, hands non-null results to the view and only logs failures.
 */
package com.belredor.taxiuser.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.model.Coupon;
import com.belredor.taxiuser.model.HotCities;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.view.IMapView;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页地图：城市列表、起点区域、附近车辆、热门城市、广告、登录赠券，以及逆地址解析和驾车路线
 */
public class MapPresenter {

    private static final String TAG = "MapPresenter";
    /**
     * The view receives every result, and the context builds each HTTP helper and each
     * TencentSearch.
     */
    private IMapView mView;
    private Context mContext;

    public MapPresenter(IMapView view, Context context) {
        this.mView = view;
        this.mContext = context;
    }

    /**
     * accessToken and authUserId go in only when stored, since a null value drops the request.
     */
    private HashMap<String, String> userParams() {
        // A fresh map on every call, so each request method can add its own keys without touching
        // another request's parameters.
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = mView.getUserInfo();
        if (userInfo != null && userInfo.getAccessToken() != null) {
            map.put("accessToken", userInfo.getAccessToken());
        }
        if (userInfo != null && userInfo.getAuthUserId() != null) {
            map.put("authUserId", userInfo.getAuthUserId());
        }
        return map;
    }

    /**
     * A new MyOkhttpUtils is made per request, and each callback dismisses the hub first, so the
     * indicator is cleared whatever the reply.
     */
    private void post(HashMap<String, String> params, String service, final ResultHandler handler) {
        new MyOkhttpUtils(mContext).postService(params, service, new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                mView.mHubDismiss();
                // The whole response object goes to the handler, which picks its own keys out of
                // it.
                handler.onResult(response);
            }

            @Override
            public void onError(String errorMsg) {
                mView.mHubDismiss();
                mView.onResultError(errorMsg);
            }

            @Override
            public void isOutLogin() {
                mView.mHubDismiss();
                mView.outLogin();
            }
        });
    }

    /**
     * Lets each request method state only what it does with a successful reply, while errors and
     * logouts are handled once in post().
     */
    private interface ResultHandler {
        void onResult(JSONObject data);
    }

    /**
     * A missing key yields an empty list instead of null, so the view methods always get a list
     * they can iterate.
     */
    private static <T> List<T> listOf(JSONObject data, String key, Class<T> clazz) {
        JSONArray array = data.getJSONArray(key);
        if (array == null) {
            return new ArrayList<>();
        }
        return array.toJavaList(clazz);
    }

    /**
     * 开通某种订单类型（constants.sameCity / InterCity）的城市列表，跨城的城市带可到达的城市
     */
    public void getInCityList(String orderType) {
        HashMap<String, String> params = userParams();
        params.put("orderType", orderType);
        post(params, "get_in_city_list", new ResultHandler() {
            @Override
            public void onResult(JSONObject data) {
                mView.getInCityListSuccsee(listOf(data, "cityList", CityInfo.class));
            }
        });
    }

    /**
     * 城乡出行的出发城市列表，每个城市带可到达的乡镇
     */
    public void getOutCityList() {
        post(userParams(), "get_out_city_list", new ResultHandler() {
            @Override
            public void onResult(JSONObject data) {
                mView.getOutCityListSuccsee(listOf(data, "cityList", CityInfo.class), data.getString("time"));
            }
        });
    }

    /**
     * 起点所在的服务区域：区域列表与是否开通
     */
    public void getStartCityArea(String cityId, double lat, double lng, int type) {
        HashMap<String, String> params = userParams();
        // cityId is optional; without it the server gets only the coordinates and the type.
        if (cityId != null) {
            params.put("cityId", cityId);
        }
        // Concatenation uses Double.toString, so 30.5 is sent as "30.5".
        params.put("lat", lat + "");
        params.put("lng", lng + "");
        params.put("type", String.valueOf(type));
        post(params, "getStartCityArea", new ResultHandler() {
            @Override
            public void onResult(JSONObject data) {
                // Boolean.TRUE.equals treats an absent or null isOpen as false rather than failing
                // on unboxing.
                mView.getAreaLimitSuccess(listOf(data, "areaList", CityInfo.class), Boolean.TRUE.equals(data.getBoolean("isOpen")));
            }
        });
    }

    /**
     * 附近的车，每辆车以经纬度交给视图
     */
    public void getNearCarList(double lat, double lng, int type) {
        HashMap<String, String> params = userParams();
        params.put("lat", lat + "");
        params.put("lng", lng + "");
        params.put("type", String.valueOf(type));
        post(params, "get_near_car_list", new ResultHandler() {
            @Override
            public void onResult(JSONObject data) {
                // The car entries are mapped with the same CityInfo type as the city lists.
                mView.getArroundListSuccsee(listOf(data, "carList", CityInfo.class));
            }
        });
    }

    /**
     * 热门城市
     */
    public void getHotCity(int hotType) {
        HashMap<String, String> params = userParams();
        params.put("type", String.valueOf(hotType));
        post(params, "get_hot_city", new ResultHandler() {
            @Override
            public void onResult(JSONObject data) {
                // Only views that implement IMapView.IHotCityRs get the list; for any other view
                // the reply is dropped after the hub is dismissed.
                if (mView instanceof IMapView.IHotCityRs) {
                    ((IMapView.IHotCityRs) mView).onHotCityResultSuccess(listOf(data, "hotCityList", HotCities.class));
                }
            }
        });
    }

    /**
     * 首页广告：图片地址 -> 点击目标
     */
    public void getAdvertisement() {
        post(userParams(), "getAdvertisement", new ResultHandler() {
            @Override
            public void onResult(JSONObject data) {
                JSONArray ads = data.getJSONArray("advertisementList");
                // LinkedHashMap keeps the server's order of ads; a repeated imageUrl keeps its
                // first position but takes the later target.
                Map<String, String> map = new LinkedHashMap<>();
                if (ads != null) {
                    for (int i = 0; i < ads.size(); i++) {
                        JSONObject ad = ads.getJSONObject(i);
                        map.put(ad.getString("imageUrl"), ad.getString("target"));
                    }
                }
                // The dialog opens only when at least one ad arrived and the view implements
                // IMapView.InMapView.
                if (map.size() > 0 && mView instanceof IMapView.InMapView) {
                    ((IMapView.InMapView) mView).showAdDialog(map);
                }
            }
        });
    }

    /**
     * 登录赠送的优惠券
     */
    public void getLoginSendCoupon() {
        post(userParams(), "getLoginSendCoupon", new ResultHandler() {
            @Override
            public void onResult(JSONObject data) {
                mView.getSendCouponSuccess(listOf(data, "couponsList", Coupon.class));
            }
        });
    }

    /**
     * 逆地址解析，结果交给 view.geo2AddressParam
     */
    public void geo2AddressParam(float lat, float lng) {
        TencentSearch search = new TencentSearch(mContext);
        // The float coordinates widen to double here, so the point carries only float precision;
        // getPoi(true) asks for nearby points of interest along with the address.
        Geo2AddressParam param = new Geo2AddressParam(new LatLng(lat, lng)).getPoi(true);
        search.geo2address(param, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int status, BaseObject object) {
                if (object != null) {
                    // A null result posts nothing to the view, and this path never touches the
                    // hub.
                    mView.geo2AddressParam(object);
                }
            }

            @Override
            public void onFailure(int status, String message, Throwable throwable) {
                Log.e(TAG, "geo2address: " + message);
            }
        });
    }

    /**
     * 驾车路线，结果交给 view.setCourse
     */
    public void getDrivingRoute(double startLat, double startLng, double endLat, double endLng) {
        TencentSearch search = new TencentSearch(mContext);
        DrivingParam param = new DrivingParam();
        param.from(new LatLng(startLat, startLng));
        param.to(new LatLng(endLat, endLng));
        // The route request is asynchronous; setCourse runs only on a non-null success, and a
        // failure only writes a log line.
        search.getRoutePlan(param, new HttpResponseListener<DrivingResultObject>() {
            @Override
            public void onSuccess(int status, DrivingResultObject object) {
                if (object != null) {
                    mView.setCourse(object);
                }
            }

            @Override
            public void onFailure(int status, String message, Throwable throwable) {
                Log.e(TAG, "getRoutePlan: " + message);
            }
        });
    }
}
