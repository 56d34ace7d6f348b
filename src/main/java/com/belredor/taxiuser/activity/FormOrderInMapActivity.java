/*
 * Lets the user pick a drop-off point inside the destination city's service areas on a Tencent
 * map, and returns it to the calling screen as an activity result. At start-up the screen posts
 * getEndCityAreaPolygon with the end city and start point. A non-empty polygon list builds the
 * map, centres it on the first entry's endLocation, draws each polygon and starts location updates
 * once the map has loaded. An empty list only shows a dialog whose confirm button closes the
 * screen. Each finished camera move is sent to MapPresenter.geo2AddressParam. The first POI of the
 * Geo2AddressResultObject handed back through this screen's geo2AddressParam becomes the candidate
 * point, fills the nearby list, and is checked with getAreaIdList, which enables or disables the
 * confirm button. Typing fills a second list from Tencent place suggestions, and a row picked in
 * either list becomes commitCity, which the confirm button prefers over the map-centre values.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.ExistingCityAdapter;
import com.belredor.taxiuser.adapter.ExistingCityAdapter2;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.model.Coupon;
import com.belredor.taxiuser.model.XclSingleton;
import com.belredor.taxiuser.presenter.MapPresenter;
import com.belredor.taxiuser.view.IMapView;
import com.belredor.taxiuser.widget.update.CustAlertView;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import util.KeybordUtil;

/**
 * 在地图服务区域内选择下车位置的页面
 */


public class FormOrderInMapActivity extends BaseActivity implements TencentMap.OnCameraChangeListener, TencentLocationListener, IMapView {
    /**
     * Confirm button. isInAccurateArea switches its clickability, label and background, and
     * onClick turns the chosen point into the result.
     */
    private TextView formOrder;
    private TextView locationTop;
    /**
     * Shows endCityName. fillData matches its text against OutInfoList to find cityNow, and typed
     * searches append it to cityNow's getCitySuperior() to form the region.
     */
    private TextView inputCityEdit;
    private EditText addressEdit;
    private ImageView imLocation;
    /**
     * Rows from typed-address suggestions (type 1), backed by searchRecordInfoList through
     * mAdapter.
     */
    private ListView dataLv;
    /**
     * Places near the map centre (type 2), backed by searchRecordInfoList2 through mAdapter2, with
     * the first row selected after each refresh.
     */
    private ListView suggestionAdress;
    private MapPresenter mapPresenter;
    private ArrayList<Polygon> polygons;
    /**
     * The item-click handlers index these lists by adapter position, so each list is handed to its
     * adapter again after it is refilled.
     */
    private List<CityInfo> searchRecordInfoList = new ArrayList<>();
    private List<CityInfo> searchRecordInfoList2 = new ArrayList<>();
    private ExistingCityAdapter mAdapter;
    private ExistingCityAdapter2 mAdapter2;
    private CityInfo cityNow;      //当前城市信息
    private String cityId;   //当前城市id
    private String address;
    /**
     * Title of the first POI from the latest reverse geocode. The confirm result uses it when
     * commitCity has no title.
     */
    private String title;
    private List<String> idList;
    /**
     * Area ids of the drawn polygons, in server order and filled together with latLngList. They
     * are compared with the ids that getAreaIdList returns.
     */
    private ArrayList<String> polygonAreaIds;
    /**
     * Result of the last area check. It is reset to false before each getAreaIdList request and
     * set to true only on a matching id.
     */
    private Boolean isInMap;
    private ImageView lastLocIm;
    private TencentLocation mLocation;
    private TencentMap mTcMap;
    private SupportMapFragment mapFragment;
    private TencentLocationManager mLocationManager;
    /**
     * Lets onLocationChanged act on the first callback only; every later update is ignored.
     */
    private boolean isFirstLoc = true;
    /**
     * Centre taken from the first polygon entry's endLocation. It is null until the polygon reply
     * arrives, and the map is first placed here.
     */
    private LatLng centLatLng;
    private Geo2AddressResultObject geoResult;
    private String endCityId;
    /**
     * Intent extra in "lat,lng" form. getAreaZoons splits it on the comma and sends the two parts
     * as lat and lng.
     */
    private String startCityLc;
    private String endCityName;
    /**
     * Pin at the camera target. It is removed and re-added on each onCameraChange, so only one
     * exists at a time.
     */
    private Marker centerMarker;
    /**
     * Zoom level used for every camera move. initMap picks 14, 13, 12 or 11 by polygon count, and
     * 11 stays if the map is never built.
     */
    private int proportion = 11;
    private Marker mLocationMarkerOrientation;
    private List<LatLng[]> latLngList;
    /**
     * Candidate drop-off point, used when commitCity has no longitude. It is set from the first
     * POI of each reverse geocode and from a tapped row in either list.
     */
    private double mLatitude;
    private double mLngitude;
    /**
     * Row the user picked in a list. It starts as a new CityInfo in fillData and is replaced by
     * one on every map drag, so the confirm result falls back to the map-centre values.
     */
    private CityInfo commitCity;
    private CustAlertView custAlertView;

    private boolean hasMoveMapViewForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Location updates run from the map's load until the screen closes.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    /**
     * Reads the trip extras and binds the views before calling getAreaZoons, which needs endCityId
     * and startCityLc. The map itself is built only when that request succeeds.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_form_order_in_map);
        Intent intent = getIntent();
        endCityId = intent.getStringExtra("endCityId");
        startCityLc = intent.getStringExtra("startCityLc");
        endCityName = intent.getStringExtra("endCityName");

        formOrder = (TextView) findViewById(R.id.form_order);
        locationTop = (TextView) findViewById(R.id.tv_lcation_top);
        lastLocIm = (ImageView) findViewById(R.id.lastLocIm);
        inputCityEdit = (TextView) findViewById(R.id.inputCityEdit);
        addressEdit = (EditText) findViewById(R.id.addressEdit);
        imLocation = (ImageView) findViewById(R.id.locationIm);
        dataLv = (ListView) findViewByIds(R.id.dataLv);
        suggestionAdress = (ListView) findViewById(R.id.suggestion_adress);

        mAdapter = new ExistingCityAdapter(mActivity, false, false);
        mAdapter2 = new ExistingCityAdapter2(mActivity, false, false);
        //添加地区大mark
        getAreaZoons();
    }

    /**
     * Looks up cityNow by trimmed name in the OutInfoList kept in XclSingleton. With no match,
     * cityNow stays a blank CityInfo and cityId stays null; for example, an entry named " X "
     * matches a shown name "X".
     */
    @Override
    protected void fillData() {
        mapPresenter = new MapPresenter(this, mActivity);
        inputCityEdit.setText(endCityName);
        dataLv.setAdapter(mAdapter);
        suggestionAdress.setAdapter(mAdapter2);

        List<CityInfo> OutInfoList = (List<CityInfo>) XclSingleton.getInstance().get("OutInfoList");
        cityNow = new CityInfo();
        commitCity = new CityInfo();
        for (CityInfo cityInfo : OutInfoList) {
            if (cityInfo.getCityName().trim().equals(inputCityEdit.getText().toString().trim())) {
                cityId = cityInfo.getCityId();
                cityNow = cityInfo;
                break;
            }
        }
    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * Handles the confirm button and the locate button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.form_order:
                Intent intent = new Intent();
                // Each extra takes commitCity's value when it has one and otherwise the map-centre
                // fallback. For the point, a longitude of exactly 0 counts as unset, so after a
                // drag the newest POI's mLatitude and mLngitude are returned.
                if (commitCity.getLongitude() == 0) {
                    intent.putExtra("lat", mLatitude);
                    intent.putExtra("lng", mLngitude);
                } else {
                    intent.putExtra("lat", commitCity.getLatitude());
                    intent.putExtra("lng", commitCity.getLongitude());
                }

                // When the picked row has no city id, the destination city id from the intent is
                // returned instead.
                if (commitCity.getCityId() == null) {
                    intent.putExtra("cityId", endCityId);
                } else {
                    intent.putExtra("cityId", commitCity.getCityId());
                }

                if (commitCity.getTitle() == null) {
                    intent.putExtra("title", title);
                } else {
                    intent.putExtra("title", commitCity.getTitle());
                }

                // On this path the caller receives RESULT_OK with lat, lng, cityId, title and isOk
                // set to "ok".
                intent.putExtra("isOk", "ok");

                setResult(RESULT_OK, intent);

                finish();
                break;
            case R.id.locationIm:
                // The map and its centre exist only once the service areas have arrived.
                if (centLatLng != null) {
                    center2myLoc(centLatLng.latitude, centLatLng.longitude);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        addressEdit.addTextChangedListener(new MyTextWatcher(R.id.addressEdit));
        imLocation.setOnClickListener(this);

        // Picking a typed-search row moves the camera to it and keeps it in commitCity. The list
        // is then emptied and the keyboard closed so the map shows again.
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityInfo cityInfo = searchRecordInfoList.get(position);
                commitCity = searchRecordInfoList.get(position);
                mLatitude = cityInfo.getLatitude();
                mLngitude = cityInfo.getLongitude();
                center2myLoc(mLatitude, mLngitude);
                mAdapter.clearData();
                mAdapter.notifyDataSetChanged();
                addressEdit.clearFocus();
                KeybordUtil.closeKeybord(FormOrderInMapActivity.this);
            }
        });

        // Picking a nearby row only records and highlights it, and the camera stays put. The map
        // centre and the pick can therefore differ until the next drag clears commitCity.
        suggestionAdress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityInfo cityInfo = searchRecordInfoList2.get(position);
                commitCity = searchRecordInfoList2.get(position);
                mLatitude = cityInfo.getLatitude();
                mLngitude = cityInfo.getLongitude();

                mAdapter2.setSelectPosition(position);
                mAdapter2.notifyDataSetChanged();
            }
        });

        formOrder.setOnClickListener(this);
    }

    /**
     * Builds the map only once: a later call finds mTcMap set and does nothing. The camera
     * listener is attached before the first move, the polygons are drawn after it, and location
     * starts only from onMapLoaded.
     */
    private void initMap(final List<LatLng[]> latLngList) {

        if (mTcMap == null) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_frag);
            mTcMap = mapFragment.getMap();

            UiSettings settings = mTcMap.getUiSettings();
            settings.setZoomControlsEnabled(false);
            mTcMap.setMyLocationEnabled(true);
            settings.setLogoSize(10);
            mTcMap.setOnCameraChangeListener(this);

            // Zoom follows polygon count. For example, 3 polygons give 14, 7 give 13, 20 give 12
            // and 30 give 11.
            if (latLngList.size() < 5) {
                proportion = 14;
            } else if (latLngList.size() >= 5 && latLngList.size() < 10) {
                proportion = 13;
            } else if (latLngList.size() >= 10 && latLngList.size() < 25) {
                proportion = 12;
            } else {
                proportion = 11;
            }

            center2myLoc(centLatLng.latitude, centLatLng.longitude);

            for (LatLng[] latLngss : latLngList) {
                addAreaImage(latLngss);
            }

            mTcMap.setTencentMapGestureListener(new TencentMapGestureListener() {
                @Override
                public boolean onDown(float x, float y) {
                    return false;
                }

                @Override
                public boolean onUp(float x, float y) {
                    return false;
                }

                @Override
                public boolean onSingleTap(float x, float y) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(float x, float y) {
                    return false;
                }

                @Override
                public boolean onLongPress(float x, float y) {
                    return false;
                }

                @Override
                public boolean onFling(float velocityX, float velocityY) {
                    return false;
                }

                @Override
                public boolean onScroll(float distanceX, float distanceY) {
                    // Set once the user drags the map. A drag drops the row picked before, so
                    // confirming sends the new centre's point.
                    hasMoveMapViewForResult = true;
                    commitCity = new CityInfo();
                    return false;
                }

                @Override
                public void onMapStable() {
                }
            });

            // Location updates start only once the map has loaded, so the first-fix markers are
            // drawn on a ready map.
            mTcMap.setOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    startLocation();
                }
            });
        }
    }

    /**
     * 设置定位点Marker
     */
    private void setLocationMarker() {
        // Draws two markers at the first fix: the user icon, then an arrow turned by the fix's
        // direction.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.location_user_icon);
        Marker mLocationMarkerImge = mTcMap.addMarker(new MarkerOptions()
                .position(
                        new LatLng(mLocation.getLatitude(), mLocation
                                .getLongitude())).icon(bitmapDescriptor));
        try {
            // An anchor of (0.5, 0.5) centres the icon on the coordinate. A failure here is only
            // logged, and the arrow is still added.
            mLocationMarkerImge.setAnchor(0.5f, 0.5f);
        } catch (Exception e) {
            Log.e("设置地图中心点错误>>>", "----------------:" + e);
        }

        // 设置定位点箭头的位置
        BitmapDescriptor arrowDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.orientation_icon);
        mLocationMarkerOrientation = mTcMap.addMarker(new MarkerOptions()
                .position(
                        new LatLng(mLocation.getLatitude(), mLocation
                                .getLongitude())).icon(arrowDescriptor)
        );

        mLocationMarkerOrientation.setAnchor(0.5f, 0.5f);
        mLocationMarkerOrientation.setRotation((float) mLocation.getDirection());
        mLocationMarkerOrientation.setClickable(false);
        mLocationMarkerOrientation.setDraggable(true);
    }

    /**
     * 中心移到指定位置
     */
    private void center2myLoc(double latitude, double longitude) {
        // Tilt and bearing are set to 0 and zoom to proportion on every move, so any zoom the user
        // set by pinching is replaced.
        CameraUpdate factory = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(latitude, longitude), proportion, 0f, 0f));
        mTcMap.moveCamera(factory);

    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // 实例化定位服务
        mLocationManager = TencentLocationManager.getInstance(this);

        // Callbacks are delivered on the main looper, so onLocationChanged can use the map and the
        // presenter without switching threads.
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(4);
        request.setInterval(6000);
        request.setAllowGPS(true);// 是否允许开启GPS
        request.setAllowDirection(true);
        mLocationManager.requestLocationUpdates(request,
                this, getMainLooper());
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Only the first callback is used, whatever its error code. isFirstLoc is cleared before
        // the null check, so a null first fix draws no markers and is not retried.
        if (isFirstLoc) {
            mLocation = location;
            isFirstLoc = false;
            if (mLocation != null) {
                setLocationMarker();
            }
            // Reverse geocoding here uses the stored candidate point in mLatitude and mLngitude;
            // the fix itself only places the markers.
            mapPresenter.geo2AddressParam((float) mLatitude, (float) mLngitude);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * 添加地区图形
     *
     * @param latLngs 多边形顶点
     */
    private void addAreaImage(LatLng[] latLngs) {
        //添加多边形
        polygons = new ArrayList<>();
        // Adds one filled polygon with the outline vertices in the order given.
        Polygon polygon = mTcMap.addPolygon(new PolygonOptions()
                .add(latLngs)
                .fillColor(0x7db5cffa)
                .strokeColor(0x966092e7)
                .strokeWidth(15));
        polygon.setStrokeWidth(5);
        polygons.add(polygon);

        //创建地图覆盖物点击接口监听器
        TencentMap.OnMarkerClickListener markerClickListener = new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        };
        // The same listener is set again on every call. Returning false means it does not consume
        // marker clicks.
        mTcMap.setOnMarkerClickListener(markerClickListener);
    }

    /**
     * Runs a type-1 suggestion query on each edit; only onTextChanged does any work.
     */
    class MyTextWatcher implements TextWatcher {
        private int mWidgetId;

        public MyTextWatcher(int id) {
            mWidgetId = id;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            //当输入框为空时不进行查询
            if (!StringUtils.isBlank(addressEdit.getText().toString()) && addressEdit.hasFocus()) {
                // The city argument is cityNow's getCitySuperior() followed by the shown city
                // name, and suggestion() puts it in front of the typed text as well. For example,
                // superior S, city C and typed T give region SC and keyword SCT.
                suggestion(cityNow.getCitySuperior() + inputCityEdit.getText().toString(), addressEdit.getText().toString(), 1);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Fires repeatedly while the camera moves. The old pin is removed before the new one is added
     * at the target, so exactly one stays.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (centerMarker != null) {
            centerMarker.remove();
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.starting_location_icon);
        centerMarker = mTcMap.addMarker(new MarkerOptions()
                .position(new LatLng(cameraPosition.target.latitude,
                        cameraPosition.target.longitude))
                .icon(bitmapDescriptor));
        try {
            centerMarker.setAnchor(0.5f, 0.5f);
        } catch (Exception e) {

            Log.e("设置地图中心点错误>>>", "----------------:" + e);
        }

    }

    /**
     * Only a finished move asks for an address, so one drag yields one reverse geocode at its
     * final target. The coordinates are narrowed to float before they reach the presenter.
     */
    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        mapPresenter.geo2AddressParam((float) cameraPosition.target.latitude, (float) cameraPosition.target.longitude);
    }

    /**
     * Handles a reverse-geocode reply. With no POIs nothing changes, so the candidate point, title
     * and button state from the previous centre remain.
     */
    @Override
    public void geo2AddressParam(BaseObject object) {
        geoResult = (Geo2AddressResultObject) object;
        if (geoResult.result.pois != null && geoResult.result.pois.size() > 0) {
            Animation shake = AnimationUtils.loadAnimation(FormOrderInMapActivity.this, R.anim.location_anim);//加载动画资源文件
            lastLocIm.startAnimation(shake); //给组件播放动画效果

            // The first POI, not the camera target, becomes the candidate point, so mLatitude and
            // mLngitude can differ from where the pin sits.
            mLatitude = geoResult.result.pois.get(0).latLng.latitude;
            mLngitude = geoResult.result.pois.get(0).latLng.longitude;

            title = geoResult.result.pois.get(0).title;
            address = geoResult.result.pois.get(0).address;
            // Searches nearby rows by the current city name plus the POI title and address,
            // refilling suggestionAdress as type 2.
            suggestion(cityNow.getCityName(), title + address, 2);

            Log.e(TAG, "geo2Location: " + mLatitude + ":" + mLngitude);
            // isInMap is reset and the progress HUD shown before the area check; both of that
            // check's result callbacks dismiss the HUD.
            isInMap = false;
            mHud.show();
            isInAccurateArea(new LatLng(mLatitude, mLngitude));
        }
    }


    /**
     * Asks getAreaIdList which areas contain the point and sets the confirm button from the
     * answer. The access token is sent only when present.
     */
    private void isInAccurateArea(LatLng latLngs) {
        HashMap hashMap = new HashMap();
        if (getUserInfo().getAccessToken() != null) {
            hashMap.put("accessToken", getUserInfo().getAccessToken());
        }
        hashMap.put("lat", latLngs.latitude + "");
        hashMap.put("lng", latLngs.longitude + "");
        new MyOkhttpUtils(FormOrderInMapActivity.this).postService(hashMap, "getAreaIdList", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (mHud != null) {
                    mHud.dismiss();
                }
                idList = (List<String>) jsonObject.get("areaIdList");
                // The point counts as inside only if at least one area id returned by the server
                // is also in polygonAreaIds, the ids of the polygons drawn here. The inner break leaves
                // only the inner loop, and isInMap is only ever set to true there, so extra
                // matches change nothing.
                if (idList.size() != 0) {
                    for (int i = 0; i < idList.size(); i++) {
                        // polygonAreaIds is filled only when the polygon response succeeds. That same
                        // response is the only path to initMap, and camera events exist only after
                        // initMap, so polygonAreaIds is already set when this runs.
                        for (String id : polygonAreaIds) {
                            if (idList.get(i).equals(id)) {
                                isInMap = true;
                                break;
                            }
                        }
                    }
                } else {
                    isInMap = false;
                }

                // For example, idList [a, b] with polygonAreaIds [b, c] makes isInMap true on b,
                // while idList [d] leaves it false.
                if (isInMap) {
                    formOrder.setClickable(true);
                    formOrder.setText("确定下车位置");
                    formOrder.setBackgroundResource(R.drawable.square_black);
                } else {
                    // Making the button unclickable stops onClick from firing, so a point outside
                    // every drawn area cannot be returned.
                    formOrder.setClickable(false);
                    formOrder.setText("定位必须在区域内");
                    formOrder.setBackgroundResource(R.drawable.square_gray);
                    Config.Toast("若对准区域后未响应可以双指拉大地图后再选取地址");
                }
            }

            // On error the HUD closes and the button keeps its previous state.
            @Override
            public void onError(String msg) {
                if (mHud != null) {
                    mHud.dismiss();
                }
            }

            // An expired session is handed to outLogin().
            @Override
            public void isOutLogin() {
                outLogin();
            }
        });
    }

    /**
     * 获取终点城市的服务区域多边形
     */
    public void getAreaZoons() {
        System.out.println("网络可用，请求服务地区：");
        // startCityLc must contain a comma: parts 0 and 1 are sent as lat and lng, and a value
        // without a comma throws when part 1 is read.
        HashMap<String, String> hashMap = new HashMap<>();
        if (getUserInfo().getAccessToken() != null) {
            hashMap.put("accessToken", getUserInfo().getAccessToken());
        }
        String[] startCityLcs = startCityLc.split(",");
        hashMap.put("endCityId", endCityId);
        hashMap.put("lat", startCityLcs[0]);
        hashMap.put("lng", startCityLcs[1]);
        new MyOkhttpUtils(this).postService(hashMap, "getEndCityAreaPolygon", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                JSONArray arr = (JSONArray) jsonObject.get("polygonList");
                if (arr.size() > 0) {

                    // The map centre comes from the first entry's endLocation, a "lat,lng" string.
                    String[] endLocations = arr.getJSONObject(0).getString("endLocation").split(",");
                    centLatLng = new LatLng(Double.parseDouble(endLocations[0]), Double.parseDouble(endLocations[1]));
                    latLngList = new ArrayList<>();
                    polygonAreaIds = new ArrayList<>();
                    for (int i = 0; i < arr.size(); i++) {
                        // endPolygon holds ";"-separated "lat,lng" vertices, parsed in order. For
                        // example, "1.0,2.0;1.5,2.5;1.2,3.0" gives three LatLng vertices.
                        String endPolygon = arr.getJSONObject(i).getString("endPolygon");
                        String areaId = arr.getJSONObject(i).getString("areaId");
                        LatLng[] latLngs = new LatLng[endPolygon.split(";").length];
                        // Area ids are added in the same order as their polygons, so index i of
                        // polygonAreaIds matches index i of latLngList.
                        polygonAreaIds.add(areaId);
                        for (int j = 0; j < endPolygon.split(";").length; j++) {
                            double lat = Double.parseDouble(endPolygon.split(";")[j].split(",")[0]);
                            double lng = Double.parseDouble(endPolygon.split(";")[j].split(",")[1]);
                            LatLng latLng = new LatLng(lat, lng);
                            latLngs[j] = latLng;
                        }
                        latLngList.add(latLngs);
                    }
                    if (latLngList.size() > 0) {
                        getAreaResult(latLngList);
                    }
                } else {
                    // With no polygons the map is never built. The dialog's confirm button
                    // finishes without calling setResult, so the caller gets RESULT_CANCELED.
                    custAlertView = CustAlertView.getInstance(FormOrderInMapActivity.this.mActivity);
                    custAlertView.setCancelText("取消");
                    custAlertView.setMessage("该位置暂未开通区域服务，点击确认返回下单！");
                    custAlertView.setPositionText("确认返回");
                    custAlertView.setPoisitionOnclick(new OnClickListenerImpl());
                    custAlertView.show();
                }
            }

            // A failed polygon request or a logout signal changes nothing here, and the screen
            // stays without a map.
            @Override
            public void onError(String msg) {

            }

            @Override
            public void isOutLogin() {

            }
        });
    }

    private class OnClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private void getAreaResult(List<LatLng[]> latLngList) {
        initMap(latLngList);
    }


    /**
     * Sends a Tencent place-suggestion query and fills one list by type: 1 fills the typed-search
     * list, 2 fills the nearby list, and any other value fills nothing. A blank keyword returns
     * before any request, and the check is made before the city is put in front of it.
     */
    protected void suggestion(String city, String keyword, final int type) {
        if (keyword.trim().length() == 0) {
            return;
        }

        TencentSearch search = new TencentSearch(FormOrderInMapActivity.this);

        SuggestionParam suggestionParam = new SuggestionParam()
                .region(city)
                .keyword(city + keyword);

        HttpResponseListener<SuggestionResultObject> listener = new HttpResponseListener<SuggestionResultObject>() {
            @Override
            public void onSuccess(int statusCode, SuggestionResultObject object) {

                searchRecordInfoList.clear();
                List<SuggestionResultObject.SuggestionData> result = object.data;
                if (type == 1) {
                    // Each type-1 row is built from a new CityInfo, so fields not set here, such
                    // as city id, are whatever a new CityInfo holds. onClick falls back to
                    // endCityId when that id is null.
                    for (SuggestionResultObject.SuggestionData bean : result) {
                        CityInfo cityInfo = new CityInfo();
                        if ("0".equals("0")) {
                            cityInfo.setCityName(bean.city);
                            cityInfo.setLatitude(bean.latLng.latitude);
                            cityInfo.setLongitude(bean.latLng.longitude);
                            cityInfo.setAddress(bean.address);
                            cityInfo.setTitle(bean.title);
                            cityInfo.setDistrict(bean.district);
                        }
                        try {
                            CityInfo info = (CityInfo) cityInfo.clone();
                            searchRecordInfoList.add(info);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                    mAdapter.setData(searchRecordInfoList, true);
                } else if (type == 2) {
                    searchRecordInfoList2.clear();
                    // The selection is reset to the first row on every nearby refresh.
                    mAdapter2.setSelectPosition(0);
                    // rowTemplate starts from cityNow.clone(). Fields the loop does not set come
                    // from that clone, or from a blank CityInfo if cloning throws.
                    CityInfo rowTemplate = new CityInfo();
                    try {
                        rowTemplate = (CityInfo) cityNow.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    for (SuggestionResultObject.SuggestionData bean : result) {
                        rowTemplate.setCityName(bean.city);
                        rowTemplate.setLatitude(bean.latLng.latitude);
                        rowTemplate.setLongitude(bean.latLng.longitude);
                        rowTemplate.setAddress(bean.address);
                        rowTemplate.setTitle(bean.title);
                        rowTemplate.setDistrict(bean.district);
                        try {
                            // rowTemplate is overwritten on every pass, so each row added is its
                            // clone() result rather than rowTemplate itself.
                            CityInfo info = (CityInfo) rowTemplate.clone();
                            searchRecordInfoList2.add(info);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                    mAdapter2.setData(searchRecordInfoList2, true);
                }
            }

            // A failed query leaves both lists and adapters as they were.
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
            }
        };
        search.suggestion(suggestionParam, listener);
    }

    /**
     * The IMapView callbacks from here on are not used by this screen and do nothing.
     */
    @Override
    public void setCourse(DrivingResultObject result) {

    }

    @Override
    public void getArroundListSuccsee(List<CityInfo> arroundCityList) {

    }

    @Override
    public void getOutCityListSuccsee(List<CityInfo> outCityList, String outCityAddress) {

    }

    @Override
    public void getInCityListSuccsee(List<CityInfo> inCityList) {

    }

    @Override
    public void getSendCouponSuccess(List<Coupon> coupons) {

    }

    @Override
    public void onResultSuccess(JSONObject jsonObj) {

    }

    @Override
    public void onResultError(String msg) {

    }

    @Override
    public void getLocationLimitSuccess(Boolean LocationLimit) {

    }

    @Override
    public void getAreaLimitSuccess(List<CityInfo> infoList, Boolean flag) {

    }

    @Override
    public void mHubDismiss() {

    }

}
