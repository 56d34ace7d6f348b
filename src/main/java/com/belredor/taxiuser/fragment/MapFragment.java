/*
 * Home map screen that tracks the rider, turns the pickup point into an address, loads the start
 * cities for the ride mode set by IndexActivity's tabs, and opens DestinationActivity for the
 * pickup or the drop-off. A location fix or a finished camera drag calls
 * presenter.geo2AddressParam; its callback sets the pickup text and runs resolveStart, which
 * matches the city name against cityList and asks the presenter whether the point is served, and
 * setIsInArea stores that answer. A mode change resets the start state and reloads cityList, whose
 * callback runs resolveStart again, as do a picked hot city and a pickup returned by
 * DestinationActivity.
 */
package com.belredor.taxiuser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.DestinationActivity;
import com.belredor.taxiuser.activity.IndexActivity;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseFragment;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.model.Coupon;
import com.belredor.taxiuser.model.HotCities;
import com.belredor.taxiuser.model.XclSingleton;
import com.belredor.taxiuser.presenter.MapPresenter;
import com.belredor.taxiuser.view.IMapView;
import com.belredor.taxiuser.widget.dialog.AdDialogImprove;
import com.belredor.taxiuser.widget.dialog.CouponDialog;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页地图：当前位置、附近车辆、出行方式（跨城/市内/城乡）、出发城市与目的地入口
 */
public class MapFragment extends BaseFragment implements IMapView, IMapView.InMapView, IMapView.IHotCityRs,
        TencentLocationListener, TencentMap.OnCameraChangeListener, View.OnClickListener {

    private static final String TAG = "MapFragment";
    /**
     * DestinationActivity answers a picked pickup address with result code 1.
     */
    private static final int REQUEST_START = 1;
    private static final int START_RESULT = 1;
    /**
     * Zoom level used for every camera move.
     */
    private static final float ZOOM = 15;

    private MapPresenter presenter;
    private TencentMap mTcMap;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvModeTip;

    /**
     * Ride mode from the tabs: (false,0) cross-city, (true,0) in-city, (false,1) town-country.
     */
    private boolean isSameCity = false;
    private int cityType = 0;

    /**
     * True means the next fix recenters the map and geocodes; ManualLocation sets it again so each
     * locate press repeats that.
     */
    private boolean isFirstLoc = true;
    /**
     * Set on the first fix and never cleared; toDestination uses it to choose between the
     * "locating" and "not served" messages.
     */
    private boolean hasLocation = false;
    /**
     * The latest fix; startLat and startLng hold the pickup point instead, which follows the map
     * centre or a pick.
     */
    private double mLatitude;
    private double mLngitude;
    private double startLat;
    private double startLng;
    private String startTitle;
    private String startAddress;
    private String selectCityName;
    /**
     * Set once the user picks a start city, so later geocodes no longer replace it.
     */
    private boolean cityPicked = false;

    /**
     * Start cities of the current mode.
     */
    private List<CityInfo> cityList;
    private CityInfo startCity;
    private CityInfo startingAddr;
    /**
     * Three states: null while unknown or after a mode change, false blocks the drop-off in
     * toDestination, and true restores the mode hint.
     */
    private Boolean isInArea;
    private List<HotCities> hotCities;
    private AlertView alertView;

    private Marker locationMarker;
    /**
     * Kept so each new car list replaces the previous markers instead of adding to them.
     */
    private final List<Marker> carMarkers = new ArrayList<>();

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_map;
    }

    @Override
    protected void initView() {
        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);
        tvModeTip = findViewById(R.id.tv_mode_tip);
    }

    @Override
    protected void setListener() {
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        findViewById(R.id.iv_user).setOnClickListener(this);
        findViewById(R.id.iv_locate).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // The presenter is created only here, so isSameCity, getHotCity and getLoginSendCoupon do
        // nothing before initData runs.
        presenter = new MapPresenter(this, mActivity);
        showMode();
        loadCityList();
        presenter.getAdvertisement();
        // The update check opens the login gift coupon (IndexActivity.openDialog) when there is no newer version.
        if (mActivity instanceof IndexActivity) {
            ((IndexActivity) mActivity).initUpdate();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map_frag child fragment must be in the layout; the map is fetched once and kept.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_frag);
        mTcMap = mapFragment.getMap();
        mTcMap.getUiSettings().setZoomControlsEnabled(false);
        mTcMap.getUiSettings().setLogoSize(10);
        mTcMap.setOnCameraChangeListener(this);
    }

    /**
     * Called by IndexActivity's tabs; before the view exists only the mode is kept.
     */
    public void isSameCity(boolean sameCity, int type) {
        this.isSameCity = sameCity;
        this.cityType = type;
        // Clearing the start state keeps a city from the old mode from being used before the new
        // list arrives.
        startCity = null;
        startingAddr = null;
        isInArea = null;
        if (presenter == null) {
            return;
        }
        showMode();
        loadCityList();
        // Cars are reloaded only once a fix exists, around the last fix rather than the pickup
        // point.
        if (hasLocation) {
            presenter.getNearCarList(mLatitude, mLngitude, cityType);
        }
    }

    public void getHotCity(int type) {
        if (presenter == null) {
            return;
        }
        // The spinner shown here is hidden by mHubDismiss.
        mHud.show();
        presenter.getHotCity(type);
    }

    public void getLoginSendCoupon() {
        if (presenter != null && !MyApplication.getInstance().isOutLogin()) {
            presenter.getLoginSendCoupon();
        }
    }

    /**
     * 开始定位；首个定位结果移动地图并解析地址，之后的结果只广播位置
     */
    public void ManualLocation() {
        isFirstLoc = true;
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(4);
        // Interval in milliseconds, so a fix arrives about every 6 seconds.
        request.setInterval(6000);
        request.setAllowGPS(true);
        request.setAllowDirection(true);
        TencentLocationManager.getInstance(mActivity).requestLocationUpdates(request, this, Looper.getMainLooper());
    }

    public AlertView getAlertView() {
        return alertView;
    }

    private void showMode() {
        if (isSameCity) {
            tvModeTip.setText("市内出行");
            tvEnd.setHint("您要去哪儿");
        } else if (cityType == 1) {
            tvModeTip.setText("城乡出行");
            tvEnd.setHint("请选择要去的乡镇");
        } else {
            tvModeTip.setText("跨城出行");
            tvEnd.setHint("请选择目的城市");
        }
    }

    private void loadCityList() {
        cityList = null;
        // In-city loads constants.sameCity, town-country uses getOutCityList, and cross-city loads
        // constants.InterCity; cityList stays null until the callback, so resolveStart returns
        // early until then.
        if (isSameCity) {
            presenter.getInCityList(constants.sameCity);
        } else if (cityType == 1) {
            presenter.getOutCityList();
        } else {
            presenter.getInCityList(constants.InterCity);
        }
    }

    private void moveCamera(double lat, double lng) {
        // Before onViewCreated the map is null and the move is skipped.
        if (mTcMap != null) {
            mTcMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), ZOOM, 0f, 0f)));
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (location == null) {
            return;
        }
        mLatitude = location.getLatitude();
        mLngitude = location.getLongitude();
        hasLocation = true;
        if (isFirstLoc) {
            isFirstLoc = false;
            if (mTcMap != null) {
                // Removing the old marker keeps repeated locate presses from stacking user
                // markers.
                if (locationMarker != null) {
                    locationMarker.remove();
                }
                locationMarker = mTcMap.addMarker(new MarkerOptions()
                        .position(new LatLng(mLatitude, mLngitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_user_icon)));
                // Centre anchor puts the middle of the icon on the position.
                locationMarker.setAnchor(0.5f, 0.5f);
            }
            // Start is set before the camera moves, so onCameraChangeFinished sees no change and
            // does not geocode a second time.
            startLat = mLatitude;
            startLng = mLngitude;
            moveCamera(mLatitude, mLngitude);
            // The presenter takes floats, so the coordinates are narrowed here.
            presenter.geo2AddressParam((float) mLatitude, (float) mLngitude);
            presenter.getNearCarList(mLatitude, mLngitude, cityType);
        }
        // AlertActiviry follows the rider's position through this broadcast.
        Intent intent = new Intent("updateLocation");
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(mActivity.getPackageName());
        intent.putExtra("cityName", selectCityName);
        intent.putExtra("latitude", String.valueOf(mLatitude));
        intent.putExtra("longitude", String.valueOf(mLngitude));
        mActivity.sendBroadcast(intent);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Dragging the map moves the pickup point to the map centre.
     */
    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        double lat = cameraPosition.target.latitude;
        double lng = cameraPosition.target.longitude;
        // Differences under 1e-6 degrees (about 0.1 m) count as no move, so camera moves made in
        // code to the current pickup do not geocode again.
        if (Math.abs(lat - startLat) < 1e-6 && Math.abs(lng - startLng) < 1e-6) {
            return;
        }
        startLat = lat;
        startLng = lng;
        presenter.geo2AddressParam((float) lat, (float) lng);
    }

    @Override
    public void geo2AddressParam(BaseObject object) {
        Geo2AddressResultObject oj = (Geo2AddressResultObject) object;
        // A null result leaves the previous pickup text in place.
        if (oj.result == null) {
            return;
        }
        startAddress = oj.result.address;
        // The first POI's title is preferred; without POIs the full address is shown.
        if (oj.result.pois != null && oj.result.pois.size() > 0) {
            startTitle = oj.result.pois.get(0).title;
        } else {
            startTitle = startAddress;
        }
        tvStart.setText(startTitle);
        XclSingleton.getInstance().put("address_now", startAddress);
        // Once a city has been picked, geocodes still update the pickup text but no longer change
        // the city.
        if (!cityPicked && oj.result.address_component != null && oj.result.address_component.city != null) {
            setCityName(oj.result.address_component.city);
        }
        resolveStart();
    }

    private void setCityName(String cityName) {
        selectCityName = cityName;
        if (mActivity instanceof IndexActivity) {
            ((IndexActivity) mActivity).getTvLocation().setText(cityName);
            ((IndexActivity) mActivity).setSelectCityName(cityName);
        }
    }

    private static boolean sameName(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        a = a.trim();
        b = b.trim();
        // Prefix matching in either direction, so "北京" and "北京市" count as the same city.
        return a.equals(b) || a.startsWith(b) || b.startsWith(a);
    }

    /**
     * Finds the start city of the current mode and checks whether the pickup point is served.
     */
    private void resolveStart() {
        List<CityInfo> list = cityList;
        // Reset first, so every early return leaves startingAddr null and toDestination refuses to
        // open.
        startCity = null;
        startingAddr = null;
        if (list == null || selectCityName == null || startTitle == null) {
            return;
        }
        // The first match in list order wins.
        for (CityInfo info : list) {
            if (sameName(info.getCityName(), selectCityName)) {
                startCity = info;
                break;
            }
        }
        if (startCity == null) {
            tvEnd.setHint("当前城市暂未开通服务");
            return;
        }
        try {
            // The clone takes the pickup coordinates and text, so the CityInfo in cityList is left
            // unchanged.
            startingAddr = (CityInfo) startCity.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return;
        }
        startingAddr.setLatitude(startLat);
        startingAddr.setLongitude(startLng);
        startingAddr.setTitle(startTitle);
        startingAddr.setAddress(startAddress);
        // The answer arrives through getAreaLimitSuccess and setIsInArea; isInArea keeps its old
        // value until then.
        presenter.getStartCityArea(startCity.getCityId(), startLat, startLng, cityType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user:
                ((IndexActivity) mActivity).onPressed();
                break;
            case R.id.iv_locate:
                ManualLocation();
                break;
            case R.id.tv_end:
                toDestination(false);
                break;
            case R.id.tv_start:
                toDestination(true);
                break;
        }
    }

    /**
     * Opens DestinationActivity with the extras it reads, for the drop-off or (isStart) the pickup.
     */
    private void toDestination(boolean isStart) {
        // A null startingAddr covers both "no fix yet" and "city not served", and the message
        // depends on whether any location or pick exists.
        if (startingAddr == null) {
            Config.Toast(hasLocation || cityPicked ? "当前城市暂未开通服务" : "正在定位，请稍后");
            return;
        }
        // Only an explicit false blocks the drop-off; null, meaning no answer yet, lets it
        // through, and the pickup is never blocked here.
        if (!isStart && Boolean.FALSE.equals(isInArea)) {
            Config.Toast("当前位置暂未开通服务");
            return;
        }
        Intent intent = new Intent(mActivity, DestinationActivity.class);
        intent.putExtra("isStart", isStart);
        intent.putExtra("isSameCity", isSameCity);
        // Several values go under more than one key: cityType as text and as an int, and
        // startingAddr as both "startingAddr" and "startAddress".
        intent.putExtra("cityType", String.valueOf(cityType));
        intent.putExtra("selectPosition", cityType);
        intent.putExtra("selectCityName", selectCityName);
        intent.putExtra("locationCityName", selectCityName);
        intent.putExtra("mLatitude", mLatitude);
        intent.putExtra("mLngitude", mLngitude);
        intent.putExtra("startingAddr", startingAddr);
        intent.putExtra("startAddress", startingAddr);
        if (hotCities != null) {
            intent.putExtra("hotCities", new ArrayList<>(hotCities));
        }
        if (isStart) {
            // The pickup screen gets every start city of the mode; the drop-off gets the start
            // city's end cities, and none for in-city.
            intent.putExtra("helisCity", new ArrayList<>(cityList));
            startActivityForResult(intent, REQUEST_START);
        } else {
            if (!isSameCity) {
                intent.putExtra("helisCity", new ArrayList<>(startCity.getEndCityList()));
            }
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_START and START_RESULT are both 1; other requests and codes are ignored.
        if (requestCode == REQUEST_START && resultCode == START_RESULT && data != null) {
            CityInfo chosen = (CityInfo) data.getSerializableExtra("chooseResult");
            if (chosen == null) {
                return;
            }
            startLat = chosen.getLatitude();
            startLng = chosen.getLongitude();
            startTitle = chosen.getTitle();
            startAddress = chosen.getAddress();
            tvStart.setText(startTitle);
            // startLat and startLng are set before the move, so the camera callback sees no change
            // and does not overwrite the chosen title with a geocode.
            moveCamera(startLat, startLng);
            resolveStart();
        }
    }

    @Override
    public void getInCityListSuccsee(List<CityInfo> data) {
        cityList = data;
        // Only cross-city lists are shared under "OutInfoList"; in-city lists are not stored
        // there.
        if (!isSameCity) {
            XclSingleton.getInstance().put("OutInfoList", data);
        }
        resolveStart();
    }

    @Override
    public void getOutCityListSuccsee(List<CityInfo> data, String time) {
        cityList = data;
        XclSingleton.getInstance().put("OutInfoList", data);
        resolveStart();
    }

    /**
     * Nearby cars, one marker each.
     */
    @Override
    public void getArroundListSuccsee(List<CityInfo> zones) {
        if (mTcMap == null) {
            return;
        }
        // Old markers are removed before the new ones are added.
        for (Marker marker : carMarkers) {
            marker.remove();
        }
        carMarkers.clear();
        for (CityInfo car : zones) {
            carMarkers.add(mTcMap.addMarker(new MarkerOptions()
                    .position(new LatLng(car.getLatitude(), car.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car))));
        }
    }

    @Override
    public void setCourse(DrivingResultObject object) {

    }

    @Override
    public void getAreaLimitSuccess(List<CityInfo> zones, Boolean is_open) {
        setIsInArea(is_open);
    }

    @Override
    public void getLocationLimitSuccess(Boolean is_open) {

    }

    @Override
    public void setIsInArea(Boolean isOpen) {
        isInArea = isOpen;
        // Null and false both show the "not served" hint; only true brings back the mode hint.
        if (Boolean.TRUE.equals(isOpen)) {
            showMode();
        } else {
            tvEnd.setHint("当前位置暂未开通服务");
        }
    }

    @Override
    public void getSendCouponSuccess(List<Coupon> coupons) {
        if (coupons != null && coupons.size() > 0) {
            CouponDialog.getInstance(mActivity, coupons).show();
        }
    }

    @Override
    public void showAdDialog(Map<String, String> map) {
        new AdDialogImprove(mActivity, R.layout.dialog_ad, map).show();
    }

    /**
     * 热门城市：选中后作为出发城市
     */
    @Override
    public void onHotCityResultSuccess(final List<HotCities> data) {
        hotCities = data;
        if (data == null || data.size() == 0) {
            return;
        }
        // Names keep the order of data, so the AlertView position indexes straight into it.
        String[] names = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            names[i] = data.get(i).getLcName();
        }
        alertView = new AlertView("选择出发城市", null, "取消", null, names, mActivity, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Positions outside the list are ignored.
                if (position >= 0 && position < data.size()) {
                    chooseCity(data.get(position));
                }
            }
        });
        alertView.show();
    }

    private void chooseCity(HotCities city) {
        // Marking the pick stops later geocodes from replacing this city.
        cityPicked = true;
        setCityName(city.getLcName());
        startTitle = city.getLcName();
        startAddress = city.getLcName();
        tvStart.setText(startTitle);
        try {
            // Coordinates come as text; a parse failure skips the camera move, and resolveStart
            // still runs with whatever coordinates are set.
            startLat = Double.parseDouble(city.getLcLat());
            startLng = Double.parseDouble(city.getLcLng());
            moveCamera(startLat, startLng);
        } catch (Exception e) {
            Log.e(TAG, "chooseCity: " + e);
        }
        resolveStart();
    }

    @Override
    public void mHubDismiss() {
        // The null check lets the spinner be dismissed safely before mHud exists.
        if (mHud != null) {
            mHud.dismiss();
        }
    }

    @Override
    public void onResultSuccess(JSONObject data) {

    }

    @Override
    public void onResultError(String msg) {
        Log.e(TAG, "onResultError: " + msg);
    }
}
