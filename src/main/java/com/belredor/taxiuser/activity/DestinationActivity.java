/*
 * Lets the rider choose a city and then a detailed pickup or drop-off address, in start (isStart)
 * or destination mode and in same-city or intercity mode, all read from the launching Intent in
 * fillData. Tapping the city field opens a CityPicker fed either from the intercity list, bucketed
 * by level and stored in SQLite with a pinyin index in SharedPreferences, or from a fixed A–Z
 * index. Its onPick records cityName, cityId and endCity and shows history. Typing an address runs
 * a Tencent place suggestion search whose results replace searchRecordInfoList, the list that item
 * clicks index. A chosen row is saved to history, then returned as a result, broadcast, or
 * forwarded to CallConfirmActivity.
 */
package com.belredor.taxiuser.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.ExistingCityAdapter;
import com.belredor.taxiuser.adapter.OnPickListener;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.City;
import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.model.HotCities;
import com.belredor.taxiuser.model.LocatedCity;
import com.belredor.taxiuser.model.LocateState;
import com.belredor.taxiuser.model.XclSingleton;
import com.belredor.taxiuser.presenter.CityPicker;
import com.belredor.taxiuser.sqllite.DBHelper;
import com.belredor.taxiuser.sqllite.RecordsDao;
import com.belredor.taxiuser.widget.SideLetterBar;
import com.belredor.taxiuser.widget.update.CustAlertView;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import util.NoDoubleClickListener;
import util.SharedPreferencesUtil;

public class DestinationActivity extends BaseActivity implements View.OnTouchListener, View.OnFocusChangeListener, OnItemClickListener {
    /**
     * A TextView rather than an EditText, so its text only changes through setText calls such as
     * the one in onPick; a click on it goes to onClick, which opens the city picker.
     */
    private TextView inputCityEdit;
    private EditText addressEdit;
    private ImageView deletIcon;
    private TextView deletText;
    private TextView tvRoute;
    private TextView locationCityNameTv;
    private ImageView rightIm;
    private DBHelper dbHelper;
    private SideLetterBar mLetterBar;
    private TextView overlay;
    private ExistingCityAdapter mAdapter;
    private ListView dataLv;
    private AlertView alertView;
    private RecordsDao mRecordsDao;
    private String cityName;
    private String cityId;
    /**
     * City list for the current mode, set in fillData either from the helisCity extra or, for a
     * same-city destination, from the local city table. The city filter, the suggestion lookup and
     * the item click all read it.
     */
    private List<CityInfo> mCityInfoList = new ArrayList<CityInfo>();
    private List<CityInfo> fatherEnd = new ArrayList<CityInfo>();

    /**
     * Names checked in the item click: if the chosen intercity city is not named here,
     * startingAddr is replaced by fatherCity.
     */
    private List<CityInfo> childEnd = new ArrayList<CityInfo>();

    /**
     * City matches for the text in the city field. While that field has focus and this list is
     * non-empty, list positions index this list instead of mCityInfoList.
     */
    private List<CityInfo> mSearchCityInfo = new ArrayList<>();
    /**
     * Rows the address list shows: either history from querySimlarRecord or suggestion results
     * from suggestion. Each call replaces or refills it, and the item click reads the tapped row
     * from it by position.
     */
    private List<CityInfo> searchRecordInfoList = new ArrayList<>();
    private boolean isSelectCityName;
    /**
     * Starting city name from the Intent. It prefixes the intercity labels in fillData, is shown
     * as the fixed city in start mode and is passed on to the next screen.
     */
    private String selectCityName = "";
    private int mSelectPosition = 0;
    private String selectCityId = "";
    private double mLatitude;
    private double mLngitude;
    private String locationCityName;
    private String selectCity;
    private CityInfo startingAddr;
    private boolean needToReturn;
    /**
     * True when the screen picks the pickup address, false when it picks the drop-off address. The
     * hints, the map link, the picker buckets and the item click result all branch on it.
     */
    private boolean isStart;
    /**
     * True for same-city trips. The city list then comes from the local database and the picker
     * gets a fixed A–Z index instead of the intercity buckets.
     */
    private boolean isSameCity;
    private String addresseePhone = "";
    private String addresseeName = "";
    /**
     * Holds the same CityInfo objects as mCityInfoList, not copies, so the renaming loop in
     * fillData renames mCityInfoList's entries as well. onClick shows this list after opening the
     * intercity picker.
     */
    List<CityInfo> newList = new ArrayList<>();
    /**
     * Filled from the cityType extra. fillData turns null into the string "null", while suggestion
     * turns null into "0"; cityLevelMore4 builds rows from the suggestion data only when the value
     * equals "0".
     */
    private String cityType;
    private TextView pickInMap;
    private CityInfo cityInfos;
    /**
     * Set by the intercity onPick. getAreaZoons and the map link click both read its id, so a city
     * must be picked before either of them runs.
     */
    private City endCity;
    private Intent intent;

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    //获取服务地区
    public void getAreaZoons() {
        // Asks the server for the drop-off city's area polygons and enables or disables the
        // map-pick link to match. The request sends the accessToken only when it is non-null, plus
        // the end city id and the start coordinates as strings. It needs both endCity and
        // startingAddr, which is why it is called only from onPick, after endCity is assigned.
        System.out.println("网络可用，请求服务地区：");
        HashMap params = new HashMap<>();
        if (this.getUserInfo().getAccessToken() != null) {
            params.put("accessToken", this.getUserInfo().getAccessToken());
        }
        params.put("endCityId", endCity.getCityId());
        params.put("lat", startingAddr.getLatitude() + "");
        params.put("lng", startingAddr.getLongitude() + "");
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(this);
        okhttpUtils.postService(params, "getEndCityAreaPolygon", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // A non-empty polygonList means the city supports choosing a point on the map, so
                // the link becomes clickable. An empty list disables it. onError and isOutLogin
                // change nothing, so the link keeps whatever state it had before.
                JSONArray polygons = data.getJSONArray("polygonList");
                if (polygons.size() > 0) {
                    pickInMap.setText("点此处前往地图中选择地址，更精准！>>>");
                    pickInMap.setClickable(true);
                } else {
                    pickInMap.setText("该城市未启用地图选址功能！");
                    pickInMap.setClickable(false);
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void isOutLogin() {
            }
        });
    }

    /**
     * Reads the mode flags, the city lists and the addresses from the Intent, builds the adapter,
     * picks the city list for the mode and sets up the hints and visibility. It then clicks the
     * city field so the picker opens at once. startingAddr must be present, because it is logged
     * and read here without a null check.
     */
    @Override
    protected void fillData() {
        isCallConfirm = getIntent().getBooleanExtra("isCallConfirm", false);
        needToReturn = getIntent().getBooleanExtra("needToReturn", false);
        selectCityName = this.getIntent().getStringExtra("selectCityName");
        cityType = this.getIntent().getStringExtra("cityType");
        // A missing cityType becomes the literal string "null", so later equals calls on it cannot
        // fail on a null reference.
        if (cityType == null) {
            cityType = "null";
        }
        mSelectPosition = this.getIntent().getIntExtra("selectPosition", 0);
        locationCityName = getIntent().getStringExtra("locationCityName");
        locationCityNameTv.setText("当前起点城市:  " + selectCityName);
        isStart = getIntent().getBooleanExtra("isStart", false);
        mLatitude = getIntent().getDoubleExtra("mLatitude", 0);
        mLngitude = getIntent().getDoubleExtra("mLngitude", 0);
        startingAddr = (CityInfo) getIntent().getSerializableExtra("startingAddr");
        hotCities = (List<HotCities>) getIntent().getSerializableExtra("hotCities");
        fatherCity = (CityInfo) getIntent().getSerializableExtra("fatherCity");
        fatherEnd = (List<CityInfo>) getIntent().getSerializableExtra("fatherEnd");
        mCityOutInfoList = (List<CityInfo>) getIntent().getSerializableExtra("helisCity");
        childEnd = (List<CityInfo>) getIntent().getSerializableExtra("childEnd");

        Log.e(TAG, "destination接到startingAddress时" + startingAddr.toString());

        isSameCity = getIntent().getBooleanExtra("isSameCity", false);
        addresseeName = getIntent().getStringExtra("addresseeName");
        startAddress = (CityInfo) getIntent().getSerializableExtra("startAddress");
        addresseePhone = getIntent().getStringExtra("addresseePhone");
        mAdapter = new ExistingCityAdapter(mActivity, isSameCity, isStart);
        dataLv.setAdapter(mAdapter);

        // Chooses the city source. In same-city start mode and in every intercity mode the list
        // comes from the helisCity extra. A same-city destination reads the bundled city table
        // through getmCityInInfoList instead.
        if (isSameCity) {
            if (isStart) {
                mCityInfoList = (List<CityInfo>) getIntent().getSerializableExtra("helisCity");
            } else {
                mCityInfoList = getmCityInInfoList();
            }
        } else {
            mCityInfoList = (List<CityInfo>) getIntent().getSerializableExtra("helisCity");
            // For an intercity destination, the address field stays disabled until a city is
            // chosen (the item click and onPick enable it again), and each label gets the starting
            // city as a prefix.
            if (!isStart) {
                if (mCityInfoList != null) {
                    addressEdit.setEnabled(false);
                    newList.addAll(mCityInfoList);

                    for (CityInfo info : newList) {
                        // A name with no arrow gets the start name and " → " in front. For
                        // example, start "CityA" and name "CityB" become "CityA → CityB".
                        // getNOBracketStr and onClick later strip everything before the arrow to
                        // get the bare name back.
                        if (info.getCityName().contains("→")) {
                            info.setCityName(selectCityName + info.getCityName());
                        } else {

                            info.setCityName(selectCityName + " → " + info.getCityName());
                        }
                    }
                }
            }
        }

        // In start mode the city is fixed to the starting city. selectCityId comes from
        // startingAddr, and the history for that city fills the list straight away.
        if (isStart) {
            pickInMap.setVisibility(View.GONE);
            addressEdit.setHint("请选择详细的上车地址");
            cityName = selectCityName;
            inputCityEdit.setText(cityName);
            locationCityNameTv.setVisibility(View.VISIBLE);
            selectCityId = startingAddr.getCityId();
            Log.e(TAG, "destination从输入框中获取的城市名和id: " + selectCityName + "||" + selectCityId);

            addressEdit.requestFocus();
            querySimlarRecord(cityName);
        } else {
            // In destination mode the city is still unknown, so cityName is emptied. Same-city
            // trips show the location label. Intercity trips show the map-pick link, whose
            // clickability getAreaZoons sets later, and the start_ll row.
            if (isSameCity) {
                pickInMap.setVisibility(View.GONE);
                locationCityNameTv.setVisibility(View.VISIBLE);
            } else {
                pickInMap.setVisibility(View.VISIBLE);
                locationCityNameTv.setVisibility(View.GONE);
            }

            addressEdit.setHint("请选择详细地下车地址");
            cityName = "";
            if (isSameCity) {
                if (locationCityName != null) {
                    inputCityEdit.setText(locationCityName);
                }
                inputCityEdit.setTextColor(ContextCompat.getColor(Config.context, R.color.colorBlack));
                addressEdit.requestFocus();

            } else {

                findViewByIds(R.id.start_ll).setVisibility(View.VISIBLE);
            }
        }

        // Runs onClick for the city field. Intercity modes open the picker and then also fall into
        // onClick's trailing else branch. A same-city destination opens the A–Z picker. Same-city
        // start mode only reloads history.
        inputCityEdit.performClick();
    }

    /**
     * Inflates the layout first, because every findViewById lookup after it depends on the
     * inflated views. It also wires the history delete button.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_destination);
        rightIm = (ImageView) findViewByIds(R.id.rightIm);
        overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        // The letter bar shows the letter it is touching in this overlay view.
        mLetterBar.setOverlay(overlay);
        locationCityNameTv = (TextView) findViewByIds(R.id.location_city_tv);
        inputCityEdit = (TextView) findViewByIds(R.id.inputCityEdit);
        addressEdit = (EditText) findViewByIds(R.id.addressEdit);
        deletIcon = (ImageView) findViewByIds(R.id.delete_2);
        deletText = (TextView) findViewByIds(R.id.tv_delete_2);
        tvRoute = (TextView) findViewById(R.id.tv_route);
        pickInMap = (TextView) findViewById(R.id.pick_adress_in_map);
        // 清空历史记录
        deletIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                mRecordsDao.deleteAllRecords();
                mAdapter.clearData();
                tvRoute.setText("暂无历史记录");
                deletIcon.setVisibility(View.GONE);
                deletText.setVisibility(View.GONE);
            }
        });
        dataLv = (ListView) findViewByIds(R.id.dataLv);
    }

    @Override
    protected void setStatus() {

    }

    /**
     * Wires the letter bar, the clicks that go to onClick, the two text watchers and the list
     * click handler that finishes the selection.
     */
    @Override
    protected void setListener() {

        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Scrolls the list to the first position the adapter reports for the touched
                // letter.
                int position = mAdapter.getLetterPosition(letter);
                dataLv.setSelection(position);
            }
        });

        locationCityNameTv.setOnClickListener(this);
        inputCityEdit.setOnClickListener(this);
        addressEdit.setOnFocusChangeListener(this);
        // Both fields share one watcher class; the widget id passed in decides whether a change
        // filters cities or searches addresses.
        addressEdit.addTextChangedListener(new MyTextWatcher(R.id.addressEdit));
        inputCityEdit.addTextChangedListener(new MyTextWatcher(R.id.inputCityEdit));
        pickInMap.setOnClickListener(this);
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap enables the address field again, undoing the disabled state fillData
                // sets for intercity destinations.
                addressEdit.setEnabled(true);
                // Focus on the city field means the list shows cities. A non-empty mSearchCityInfo
                // means the filtered list is on screen, so its entry at this position is the one
                // tapped. Otherwise the full mCityInfoList is indexed.
                if (inputCityEdit.hasFocus()) {
                    isSelectCityName = false;
                    if (mSearchCityInfo.size() != 0) {
                        selectCityId = mSearchCityInfo.get(position).getCityId();
                        cityName = mSearchCityInfo.get(position).getCityName();
                    } else {
                        selectCityId = mCityInfoList.get(position).getCityId();
                        cityName = mCityInfoList.get(position).getCityName();
                        inputCityEdit.setText(mCityInfoList.get(position).getCityName());
                    }

                    addressEdit.requestFocus();
                    mAdapter.clearData();
                    querySimlarRecord(cityName);
                } else {
                    // An address row was tapped. It is saved to history before any branch, so it
                    // is stored whether the screen then returns a result, broadcasts or opens the
                    // call screen.
                    CityInfo chosen = searchRecordInfoList.get(position);
                    chosen.getDistrict();
                    mRecordsDao.addRecords(chosen);
                    // Start mode returns result code 1. The chosen row goes in as chooseResult and
                    // its city name as selectCity, and startingAddr is sent unchanged. setResult
                    // keeps a reference to the Intent, so the extras added after it still reach
                    // the caller when finish runs.
                    if (isStart) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.putExtra("startingAddr", startingAddr);
                        CityInfo cityInfo = searchRecordInfoList.get(position);//确认叫车页面数据
                        cityInfo.setCityName(searchRecordInfoList.get(position).getCityName());
                        cityInfo.setCityId(searchRecordInfoList.get(position).getCityId());
                        cityInfo.setCityPid(searchRecordInfoList.get(position).getCityPid());
                        bundle.putSerializable("chooseResult", cityInfo);
                        bundle.putString("selectCity", searchRecordInfoList.get(position).getCityName());
                        setResult(1, intent);
                        intent.putExtras(bundle);

                        if (cityPickChoose != null) {
                            selectCityName = searchRecordInfoList.get(position).getCityName();
                        }

                        // 广播发送,传递当前起点city
                        Intent startCityIntent = new Intent("com.igexin.MyBrodCastRiceiver");
                        if (searchRecordInfoList.get(position).getCityName() != null){
                            startCityIntent.putExtra("startCity", searchRecordInfoList.get(position).getCityName().trim());
                        }
                        startCityIntent.putExtra("selected", "true");
                        sendBroadcast(startCityIntent);

                        finish();
                        return;
                    }
                    // Without isCallConfirm or needToReturn, the flow goes on to open
                    // CallConfirmActivity. For intercity trips the city name in the field is
                    // checked against childEnd first. If fatherCity exists and the name is not in
                    // childEnd, fatherCity takes over as startingAddr, keeping the start's
                    // coordinates and title. For example, when childEnd has no entry named "CityB"
                    // and "CityB" was chosen, fatherCity, now holding the original pickup point,
                    // becomes the start.
                    if (!isCallConfirm && !needToReturn) {
                        if (!isSameCity) {
                            selectCity = inputCityEdit.getText().toString().trim();
                            selectCityInfo = new CityInfo();
                            Boolean inChildEnd = false;
                            if (fatherCity != null) {
                                for (CityInfo cityInfo : childEnd) {
                                    if (cityInfo.getCityName().trim().equals(selectCity)) {
                                        inChildEnd = true;
                                        break;
                                    }
                                }
                                if (!inChildEnd) {
                                    fatherCity.setLongitude(startingAddr.getLongitude());
                                    fatherCity.setLatitude(startingAddr.getLatitude());
                                    fatherCity.setTitle(startingAddr.getTitle());
                                    startingAddr = fatherCity;
                                }
                            }
                        }
                    } else {
                        // When the caller asked for the address back, result code 6 carries the
                        // chosen row twice (chooseResult and sri) together with the start data.
                        // The screen then leaves through the swipe-back helper and skips the
                        // call-screen launch below.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.putExtra("selectCity", inputCityEdit.getText().toString());
                        intent.putExtra("mLatitude", mLatitude);
                        intent.putExtra("selectPosition", mSelectPosition);
                        intent.putExtra("mLngitude", mLngitude);
                        intent.putExtra("startingAddr", startingAddr);
                        Log.e(TAG, "startInfilldata 12 " + startingAddr);
                        intent.putExtra("startingCityName", selectCityName);
                        intent.putExtra("isSameCity", isSameCity);
                        bundle.putSerializable("chooseResult", searchRecordInfoList.get(position));
                        bundle.putSerializable("sri", searchRecordInfoList.get(position));
                        Log.e(TAG, "chooseResult 04" + searchRecordInfoList.get(position));
                        intent.putExtras(bundle);

                        setResult(6, intent);
                        mSwipeBackHelper.backward();
                        return;
                    }

                    //跳转呼叫功能
                    Intent intent = new Intent(mActivity, CallConfirmActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("cityType", cityType);
                    intent.putExtra("selectCity", selectCity);
                    intent.putExtra("mLatitude", mLatitude);
                    intent.putExtra("selectPosition", mSelectPosition);
                    intent.putExtra("mLngitude", mLngitude);
                    if (!isSameCity) {
                        intent.putExtra("selectCityInfo", startingAddr);
                    } else {
                        intent.putExtra("selectCityInfo", startAddress);
                    }
                    intent.putExtra("startingCityName", selectCityName);
                    intent.putExtra("isSameCity", isSameCity);
                    intent.putExtra("startingAddr", startingAddr);
                    bundle.putSerializable("sri", searchRecordInfoList.get(position));
                    intent.putExtra("addresseePhone", addresseePhone);
                    intent.putExtra("addresseeName", addresseeName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Creates the database helper and the history DAO. fillData, the text watchers and the click
     * handlers all use these, so both must exist before any of those run.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        dbHelper = new DBHelper(mActivity);
        mRecordsDao = new RecordsDao(this);
    }

    /**
     * Queries Tencent place suggestions for the address text within the given region and replaces
     * the list with the results. A blank keyword returns at once and leaves the current rows as
     * they are. The keyword is the region plus the text, so region "CityA" with text "Station"
     * searches "CityAStation".
     */
    protected void suggestion(final String region, final String suggestion) {
        if (suggestion.trim().length() == 0) {

            return;
        }

        TencentSearch tencentSearch = new TencentSearch(this);
        SuggestionParam param = new SuggestionParam()
                .region(region)
                .keyword(region + suggestion);

        tencentSearch.suggestion(param, new HttpResponseListener<SuggestionResultObject>() {
            @Override
            public void onSuccess(int statusCode, SuggestionResultObject object) {

                // Each successful response clears the rows and rebuilds them from scratch, so only
                // the latest response to arrive stays on screen. onFailure leaves the list
                // unchanged.
                searchRecordInfoList.clear();

                List<SuggestionResultObject.SuggestionData> data = object.data;

                List<CityInfo> helisCity = (List<CityInfo>) XclSingleton.getInstance().get("OutInfoList");

                // cityType is read again here, and a missing value now becomes "0". That makes
                // cityLevelMore4 build each row from the suggestion data unless the Intent
                // supplied some other type.
                cityType = getIntent().getStringExtra("cityType");
                if (cityType == null) {
                    cityType = "0";
                }
                CityInfo cityInfo = new CityInfo();

                // Same-city results always go through cityLevelMore4. For intercity trips the
                // picked city's entry is found by id in mCityInfoList; with no break, the last
                // match wins. Level-4 cities, and level-3 cities whose name contains "区", get
                // every suggestion tagged with that one entry. Any other city matches suggestions
                // to places one by one.
                if (isSameCity) {
                    cityLevelMore4(data, helisCity);
                } else {
                    for (CityInfo info : mCityInfoList) {
                        if (info.getCityId().equals(cityPickChoose.getCityId())) {
                            cityInfo = info;
                        }
                    }

                    if (cityInfo.getCityLevel().equals("4")) {

                        cityLevel4(data, cityInfo);

                    } else if (cityInfo.getCityName().contains("区") && cityInfo.getCityLevel().equals("3")) {

                        cityLevel4(data, cityInfo);
                    } else {

                        cityLevelMore4(data, helisCity);
                    }
                }

                // The flag passed here is the same one querySimlarRecord uses, so suggestions
                // appear the same way history rows do.
                mAdapter.setData(searchRecordInfoList, true);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Turns each suggestion into its own CityInfo and appends a clone to searchRecordInfoList. A
     * non-"0" cityType reuses the mCityInfoList entry named cityName. Otherwise the row starts
     * with cityId and the suggestion's city, and for intercity trips it is narrowed by the
     * district and then by the served places in helisCitys.
     */
    private void cityLevelMore4(List<SuggestionResultObject.SuggestionData> data, List<CityInfo> helisCitys) {
        for (SuggestionResultObject.SuggestionData datum : data) {
            CityInfo cityInfo = new CityInfo();
            if (!cityType.equals("0")) {
                for (CityInfo info : mCityInfoList) {
                    if (info.getCityName().trim().equals(cityName)) {
                        cityInfo = info;
                        break;
                    }
                }
            } else {
                String title = datum.title;
                // The street is the address with the province and city names removed; for example,
                // "ProvCityMain Rd 5" with province "Prov" and city "City" gives "Main Rd 5".
                // Place names are later searched for in this text and in the title.
                String street = datum.address.replace(datum.province, "").replace(datum.city, "");

                cityInfo.setCityId(cityId);
                cityInfo.setCityName(datum.city);
                if (datum.district != null) {
                    if (cityName != null) {
                        if (!isSameCity) {
                            // Narrowing runs only for intercity trips and only when the district
                            // does not contain "区". A district without "镇" as well is taken as the
                            // row's name. It is then looked up in mCityInfoList, and every entry
                            // that does not match leaves the row's id as cityId.
                            if (!datum.district.contains("区")) {
                                if (!datum.district.contains("镇")) {
                                    cityInfo.setCityName(datum.district);

                                    for (CityInfo info : mCityInfoList) {
                                        if (info.getCityName().trim().equals(cityInfo.getCityName().trim())) {
                                            cityInfo = info;
                                            break;
                                        } else {
                                            cityInfo.setCityId(cityName);
                                            cityInfo.setCityId(cityId);
                                        }
                                    }
                                }

                                // Each served place is reduced to a short key. Names under 3
                                // characters are used whole. A 3-character name loses its last
                                // character, so "ABC" becomes "AB". Longer names become "动车站" when
                                // they contain it, or their first two characters when they contain
                                // "开发区". A level-3 place is taken on an exact district match,
                                // without stopping, and later places may still override it; a
                                // level-3 or level-4 place is also taken, ending the scan, when
                                // its key appears in the street or title.
                                for (CityInfo mListCity : helisCitys) {
                                    String computCityName = "";
                                    if (mListCity.getCityName().length() < 3) {
                                        computCityName = mListCity.getCityName();
                                    } else if (mListCity.getCityName().length() > 3) {
                                        if (mListCity.getCityName().contains("动车站")) {
                                            computCityName = "动车站";
                                        }
                                        if (mListCity.getCityName().contains("开发区")) {
                                            computCityName = mListCity.getCityName().trim().substring(0, 2);
                                        }
                                    } else {
                                        computCityName = mListCity.getCityName().trim().substring(0, mListCity.getCityName().length() - 1);
                                    }

                                    if (mListCity.getCityLevel().equals("3")) {
                                        if (datum.district.equals(mListCity.getCityName())) {
                                            cityInfo = mListCity;
                                        } else if (street.contains(computCityName) || title.contains(computCityName)) {
                                            cityInfo = mListCity;
                                            break;
                                        }
                                    } else if (mListCity.getCityLevel().equals("4")) {
                                        if (street.contains(computCityName) || title.contains(computCityName)) {
                                            cityInfo = mListCity;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Coordinates, address, title and district always come from the suggestion, whichever
            // entry was chosen above. When that entry is a shared list object, it is changed here
            // too.
            cityInfo.setLatitude(datum.latLng.latitude);
            cityInfo.setLongitude(datum.latLng.longitude);
            cityInfo.setAddress(datum.address);
            cityInfo.setTitle(datum.title);
            cityInfo.setDistrict(datum.district);

            // Cloning gives each row its own object, so rows that share one source entry, and are
            // overwritten with every suggestion's data, still keep separate coordinates and
            // titles.
            try {
                searchRecordInfoList.add((CityInfo) cityInfo.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives every suggestion the same city identity. The passed entry is overwritten with each
     * suggestion's position and title, and a clone is stored per suggestion. Afterwards the entry
     * itself holds the last suggestion's values.
     */
    private void cityLevel4(List<SuggestionResultObject.SuggestionData> data, CityInfo cityInfo) {
        for (SuggestionResultObject.SuggestionData datum : data) {
            cityInfo.setLatitude(datum.latLng.latitude);
            cityInfo.setLongitude(datum.latLng.longitude);
            cityInfo.setAddress(datum.address);
            cityInfo.setTitle(datum.title);
            cityInfo.setDistrict(datum.district);
            try {
                searchRecordInfoList.add((CityInfo) cityInfo.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picker buckets by city level (2, 3 and 4), kept separately for start mode and destination
     * mode. Only city2levelend is cleared before a refill; removeDuplication stops entries that
     * have an id from being added twice.
     */
    private ArrayList<City> city2levelstart = new ArrayList<>();
    private ArrayList<City> city3levelstart = new ArrayList<>();
    private ArrayList<City> city4levelstart = new ArrayList<>();
    private ArrayList<City> city2levelend = new ArrayList<>();
    private ArrayList<City> city3levelend = new ArrayList<>();
    private ArrayList<City> city4levelend = new ArrayList<>();
    private SQLiteDatabase db;
    private List<String> pinyinSort;
    private List<City> addData = new ArrayList<City>();
    private List<CityInfo> cityList;
    private List<HotCities> hotCities;
    private CityInfo fatherCity;
    private Boolean isAddFatherCity = false;
    private List<City> initialCity = new ArrayList<City>();


    /**
     * Works on the start-bucket fields; onClick passes in these same lists in start mode. It sorts
     * each bucket by first pinyin letter, then gathers the first six characters of every level-2
     * code into one string. Each level-4 city whose parent code prefix is not found in that string
     * gets a parent entry with a null id added to level 2. For example, codes "350200…" and
     * "350600…" give "350200350600", so a level-4 city with parent "350100…" adds a parent. Codes
     * and parent ids need at least six characters for substring to succeed.
     */
    private void dealWithCities(ArrayList<City> city2levelstart, ArrayList<City> city3levelstart, ArrayList<City> city4levelstart) {

        Collections.sort(this.city2levelstart, new CityPickerComparator()); // 按照拼音进行排序
        Collections.sort(this.city3levelstart, new CityPickerComparator());
        Collections.sort(this.city4levelstart, new CityPickerComparator());

        String code = "";
        for (City tmp : this.city2levelstart) {
            if (!code.contains(tmp.getCityCode().substring(0, 6))) {
                code = code + tmp.getCityCode().substring(0, 6);
            }
        }
        for (City tmp : this.city4levelstart) {
            if (!code.contains(tmp.getCityPid().substring(0, 6))) {
                City superiorCity = new City();
                superiorCity.setCityId(null);
                superiorCity.setPinyin(tmp.getCitySuperiorAbridge());
                superiorCity.setName(tmp.getCitySuperior());
                superiorCity.setCityCode(tmp.getCityPid());
                this.removeDuplication(superiorCity, this.city2levelstart);
            }
        }
    }

    /**
     * Adds every city and each of its end cities to the start bucket for its level ("2", "3" or
     * "4"), skipping ids that are already present. getEndCityList must not return null for any
     * entry.
     */
    public void sortCityByLevel(List<CityInfo> cityList) {
        for (CityInfo info : cityList) {
            if (info.getCityLevel().equals("2")) {
                removeDuplication(Config.translateIntoCity(info), city2levelstart);
            }

            if (info.getCityLevel().equals("3")) {
                removeDuplication(Config.translateIntoCity(info), city3levelstart);
            }
            if (info.getCityLevel().equals("4")) {
                removeDuplication(Config.translateIntoCity(info), city4levelstart);
            }

            for (CityInfo cityInfo : info.getEndCityList()) {
                if (cityInfo.getCityLevel().equals("2")) {
                    removeDuplication(Config.translateIntoCity(cityInfo), city2levelstart);
                }

                if (cityInfo.getCityLevel().equals("3")) {
                    removeDuplication(Config.translateIntoCity(cityInfo), city3levelstart);
                }
                if (cityInfo.getCityLevel().equals("4")) {
                    removeDuplication(Config.translateIntoCity(cityInfo), city4levelstart);
                }

            }
        }
    }

    /**
     * Collects the distinct first pinyin letters in sorted order, and the picker uses them as its
     * index. For example, pinyins "xiamen", "zhangzhou" and "xianyou" give ["x", "z"]. Each city
     * needs a non-empty pinyin.
     */
    private List<String> getPinyinSort(List<City> cityList) {
        List<String> sort = new ArrayList<>();
        for (City city : cityList) {
            if (cityList == null) {
                sort.add(city.getPinyin().substring(0, 1));
            } else {
                boolean contain = false;
                for (String pySort : sort) {
                    if (pySort.equals(city.getPinyin().substring(0, 1))) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    sort.add(city.getPinyin().substring(0, 1));
                    Collections.sort(sort, new CityPinyinComparator());
                }
            }
        }
        return sort;
    }

    /**
     * Replaces the whole picker table with the given cities, one row per city. The delete and the
     * insert name the table with different letter case, which SQLite treats as the same table.
     */
    private void saveToDB(List<City> cityList) {
        db = dbHelper.getWritableDatabase();
        db.execSQL("delete from citypick ");
        String name, cityId, pinyin, cityPid, district, level, province, cityCode;
        for (City city : cityList) {
            ContentValues values = new ContentValues();
            name = city.getName();
            cityId = city.getCityId();
            pinyin = city.getPinyin();
            cityPid = city.getCityPid();
            district = city.getDistrict();
            level = city.getLevel();
            province = city.getProvince();
            cityCode = city.getCityCode();
            values.put("name", name);
            values.put("cityid", cityId);
            values.put("citycode", cityCode);
            values.put("pinyin", pinyin);
            values.put("cityPid", cityPid);
            values.put("district", district);
            values.put("level", level);
            values.put("province", province);
            db.insert("cityPick", null, values);
        }
    }

    /**
     * Deduplicates by cityId. An entry with a null cityId, such as a superior added by
     * dealWithCities, never counts as a duplicate.
     */
    private void removeDuplication(City data, List<City> dataArrList) {
        if (dataArrList != null) {
            boolean containFlag = false;
            for (City d : dataArrList) {
                if (d.getCityId() != null && d.getCityId().equals(data.getCityId())) {
                    containFlag = true;
                    break;
                }
            }
            if (!containFlag) {
                dataArrList.add(data);
            }
        } else {
            dataArrList.add(data);
        }
    }

    /**
     * Returns the bare city name from a label. "CityA → City B" splits into two parts, the second
     * is kept, and the spaces are removed, giving "CityB". A label without an arrow, or with more
     * than one, only has its spaces removed.
     */
    public String getNOBracketStr(String s) {
        String[] ss = s.split("→");
        if (ss.length == 2) {
            s = ss[1];
        }
        s = s.trim();
        s = s.replace(" ", "");
        return s;
    }

    /**
     * Loads history for the city, using the name without its arrow prefix. The DAO's order is
     * reversed and at most 10 rows are kept; for example, 14 records show as 10.
     * searchRecordInfoList is replaced, so later item clicks index these rows. An empty result
     * shows the "no history" label and hides the delete controls.
     */
    private void querySimlarRecord(String s) {
        searchRecordInfoList = mRecordsDao.querySimlarRecord(getNOBracketStr(s));
        Collections.reverse(searchRecordInfoList);
        if (searchRecordInfoList.size() >= 10) {
            searchRecordInfoList = new ArrayList<>(searchRecordInfoList.subList(0, 10));
        }
        mAdapter.setData(searchRecordInfoList, true);
        if (mAdapter.isEmpty()) {
            tvRoute.setText("暂无历史记录");
            deletIcon.setVisibility(View.GONE);
            deletText.setVisibility(View.GONE);
        }
    }

    private static final String PINYIN = "pinyin";
    private static final String NAME = "name";
    private static final String DISTRICT = "district";

    /**
     * Plain lexicographic String order, used by getPinyinSort to keep the letter index sorted.
     */
    public class CityPinyinComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    }

    /**
     * Compares only the first pinyin letter. Collections.sort is stable, so cities that share a
     * letter keep their input order.
     */
    private class CityPickerComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {
            return lhs.getPinyin().substring(0, 1).compareTo(rhs.getPinyin().substring(0, 1));
        }

    }

    /**
     * Registered on the address field but does nothing. Other code checks hasFocus directly
     * instead of tracking focus here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    class MyTextWatcher implements TextWatcher {
        private int mWidgetId;


        public MyTextWatcher(int widgetId) {
            this.mWidgetId = widgetId;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Every change, to either field, shows the "many similar results" warning and the delete
         * controls. In the city field, a same-city destination searches the local city table.
         * Other modes restore the full list when the text is empty, or else filter it. In the
         * address field a search starts only when the text is not blank and the field has focus,
         * so text set by code while another view has focus starts no search.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tvRoute.setText("存在较多相似结果，请谨慎选择！");
            deletIcon.setVisibility(View.VISIBLE);
            deletText.setVisibility(View.VISIBLE);
            if (mWidgetId == R.id.inputCityEdit) {
                if (isSameCity && !isStart) {
                    // Same-city destination mode filters through the database, not through
                    // mCityInfoList.
                    mSearchCityInfo = dbHelper.searchCity(s.toString());
                    mAdapter.setData(mSearchCityInfo, false);
                } else {
                    if (s.length() == 0) {
                        mSearchCityInfo.clear();
                        mAdapter.setData(mCityInfoList, false);
                        return;
                    }
                    // Matches by name or case-insensitive abbreviation. mSearchCityInfo is
                    // rebuilt on every keystroke, so it holds only the matches of the current
                    // text, and the contains check stops duplicates.
                    mSearchCityInfo.clear();
                    for (CityInfo cityInfo : mCityInfoList) {
                        if (cityInfo.getCityName().contains(s.toString()) || cityInfo.getCityAbridge().toLowerCase().contains(s
                                .toString().toLowerCase())) {
                            if (!mSearchCityInfo.contains(cityInfo)) {
                                mSearchCityInfo.add(cityInfo);
                            }
                        }
                    }
                    mAdapter.setData(mSearchCityInfo, false);
                }
            } else {
                if (!StringUtils.isBlank(addressEdit.getText().toString()) && addressEdit.hasFocus()) {
                    if (!isSameCity) {
                        // Intercity searches need a known city. The field text must equal, after
                        // trimming, some entry's name; that entry's id becomes cityId, and its
                        // superior plus the city name is the region. For example, superior "ProvA"
                        // and city "CityB" give region "ProvACityB". With no matching entry, no
                        // search runs.
                        for (CityInfo info : mCityInfoList) {
                            if (info.getCityName().trim().equals(inputCityEdit.getText().toString().trim())) {
                                cityId = info.getCityId();
                                suggestion(info.getCitySuperior() + inputCityEdit.getText().toString(), addressEdit.getText().toString());
                                break;
                            }
                        }
                    } else {
                        suggestion(inputCityEdit.getText().toString(), addressEdit.getText().toString());
                    }

                }

            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * The helisCity extra, kept so that onActivityResult can find the city for an id returned by
     * the map picker.
     */
    private List<CityInfo> mCityOutInfoList;
    private List<CityInfo> helisCity;
    private City cityPickChoose;
    private CityInfo selectCityInfo;

    private CustAlertView custAlertView;
    private boolean isCallConfirm;
    private CityInfo startAddress;

    /**
     * Handles the map picker started with request code 0. The returned cityId is looked up in
     * mCityOutInfoList; when no entry matches, an empty CityInfo is used. That object gets the
     * returned lat, lng and title, goes to CallConfirmActivity as sri with the same start data as
     * the list path, and the screen finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String cityId = data.getStringExtra("cityId");
            CityInfo cityInfo = new CityInfo();
            for (CityInfo info : mCityOutInfoList) {
                if (info.getCityId().trim().equals(cityId)) {
                    cityInfo = info;
                    break;
                }
            }
            //跳转呼叫功能
            Intent intent = new Intent(mActivity, CallConfirmActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("cityType", cityType);
            intent.putExtra("selectCity", selectCity);
            intent.putExtra("mLatitude", mLatitude);
            intent.putExtra("selectPosition", mSelectPosition);
            intent.putExtra("mLngitude", mLngitude);
            intent.putExtra("selectCityInfo", startingAddr);
            intent.putExtra("startingCityName", selectCityName);
            intent.putExtra("isSameCity", isSameCity);
            intent.putExtra("startingAddr", startingAddr);
            cityInfo.setLatitude(data.getDoubleExtra("lat", 0));
            cityInfo.setLongitude(data.getDoubleExtra("lng", 0));
            cityInfo.setTitle(data.getStringExtra("title"));
            bundle.putSerializable("sri", cityInfo);
            intent.putExtra("addresseePhone", addresseePhone);
            intent.putExtra("addresseeName", addresseeName);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Handles three views: the map link, the city field and the location label. The map link needs
     * endCity, so a city must have been picked. For intercity trips the city field opens a picker
     * built from helisCity, which returns early when that extra is missing. The closing if/else
     * pairs only with the same-city destination test, so its else branch also runs after the
     * intercity picker opens and for every other click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.pick_adress_in_map) {
            Intent intent = new Intent(this, FormOrderInMapActivity.class);
            intent.putExtra("endCityId", endCity.getCityId());
            intent.putExtra("startCityLc", startingAddr.getLatitude() + "," + startingAddr.getLongitude());
            intent.putExtra("endCityName", endCity.getName());
            startActivityForResult(intent, 0);
        }

        if (v.getId() == R.id.inputCityEdit && !isSameCity) {
            cityType = getIntent().getStringExtra("cityType");
            inputCityEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            rightIm.setVisibility(View.GONE);
            findViewByIds(R.id.start_ll).setVisibility(View.VISIBLE);
            List<City> cityLists = new ArrayList<>();
            this.helisCity = (List<CityInfo>) getIntent().getSerializableExtra("helisCity");
            if (helisCity == null) {
                return;
            }
            // Removes the "start → " prefix that fillData added, so the picker and the buckets see
            // bare city names such as "CityB".
            for (CityInfo info : helisCity) {
                if (info.getCityName().contains("→")) {
                    String plainName = info.getCityName();
                    Log.e(TAG, "onFocusChange:start " + plainName);
                    String parts[] = info.getCityName().split("→");
                    if (parts.length == 2) {
                        plainName = parts[1];
                    }
                    plainName = plainName.trim();
                    info.setCityName(plainName);
                }
            }
            city2levelend.clear();

            cityList = helisCity;

            ArrayList<City> city2level = new ArrayList<City>();
            ArrayList<City> city3level = new ArrayList<City>();
            ArrayList<City> city4level = new ArrayList<City>();
            // Start mode fills the start buckets from the city list and its end cities, adds
            // parent entries, and saves the pinyin index and all levels to SharedPreferences and
            // the database.
            if (isStart) {
                sortCityByLevel(cityList);
                initialCity.addAll(city2levelend);
                city2level = city2levelstart;
                city3level = city3levelstart;
                city4level = city4levelstart;
                dealWithCities(city2level, city3level, city4level);
                pinyinSort = getPinyinSort(city2level);
                SharedPreferencesUtil.saveData(this, "pysort", new Gson().toJson(pinyinSort));
                cityLists.addAll(city2level);
                cityLists.addAll(city3level);
                cityLists.addAll(city4level);
                saveToDB(cityLists);
            }
            // Destination mode buckets the intercity destinations by level and collects the
            // superior names of level-3 and level-4 entries. Cities in the OutInfoList singleton
            // with those names are added to level 2, so the picker has a parent to list them
            // under. The pinyin index comes from level 2 and is saved as JSON under "pysort",
            // where the adapter code can read it.
            if (!isStart) {
                Set<String> set = new HashSet<>();
                for (CityInfo info : helisCity) {
                    if (info.getCityLevel().equals("2")) {
                        removeDuplication(Config.translateIntoCity(info), city2levelend);
                    }
                    if (info.getCityLevel().equals("3")) {
                        removeDuplication(Config.translateIntoCity(info), city3levelend);
                        set.add(info.getCitySuperior());
                    }
                    if (info.getCityLevel().equals("4")) {
                        removeDuplication(Config.translateIntoCity(info), city4levelend);
                        set.add(info.getCitySuperior());
                    }
                }
                List<CityInfo> outList = (List<CityInfo>) XclSingleton.getInstance().get("OutInfoList");
                if (set.size() > 0) {
                    for (CityInfo info : outList) {
                        for (String s : set) {
                            if (info.getCityName().equals(s)) {
                                removeDuplication(Config.translateIntoCity(info), city2levelend);
                            }
                        }

                    }
                }
                cityType = getIntent().getStringExtra("cityType");
                city2level = city2levelend;
                city3level = city3levelend;
                city4level = city4levelend;
                dealWithCities(city2level, city3level, city4level);

                cityLists.addAll(city2level);
                cityLists.addAll(city3level);
                cityLists.addAll(city4level);
                saveToDB(cityLists);
                pinyinSort = getPinyinSort(city2level);
                SharedPreferencesUtil.saveData(this, "pysort", new Gson().toJson(pinyinSort));

            }
            City selectCity = new City();
            selectCity.setName(selectCityName);

            // The picker's separate initial list is rebuilt on each click from the level-2 cities
            // in helisCity.
            initialCity.clear();
            for (CityInfo info : helisCity) {
                if (info.getCityLevel().equals("2")) {
                    initialCity.add(Config.translateIntoCity(info));
                }
            }
            CityPicker.from(this).setIsSameCity(isSameCity).setIsStart(isStart).setCityLists(city2level, city3level, city4level).setPinyin(pinyinSort).setHotCities(hotCities).setCityListInfo(mCityInfoList).setIsAddFcity(initialCity).setOnPickListener(new OnPickListener() {
                @Override
                public void onPick(int position, City data) {
                    Log.e(TAG, "onPick: " + data.getName() + "||" + data.getCityCode());

                    cityPickChoose = data;


                    inputCityEdit.setText(data.getName());
                    if (cityPickChoose.getCitySuperior() == null) {
                        suggestion(data.getName(), data.getName());
                    } else {
                        suggestion(data.getCitySuperior(), data.getName());
                    }
                    cityName = data.getName();
                    cityId = data.getCityId();
                    addressEdit.setEnabled(true);
                    addressEdit.requestFocus();
                    mAdapter.clearData();
                    endCity = data;
                    querySimlarRecord(cityName);
                    if (!isStart) {
                        getAreaZoons();
                    }
                }

                @Override
                public void onCancel() {

                    Config.Toast("取消选择");
                    finish();
                }

                @Override
                public void onLocate() {
                    // Reports the starting city as the located city after a 500 ms delay on the
                    // main thread; no real location lookup takes place here.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CityPicker.from(DestinationActivity.this).locateComplete(new LocatedCity(selectCityName, "漳州", selectCityId), LocateState.SUCCESS);
                        }
                    }, 500);
                }
            }).show();
            mAdapter.setData(newList, false);
        }

        // For a same-city destination the picker gets a fixed index of 27 entries, A to Z and "#",
        // saved as "pysort". Its onPick matches the intercity one but does not set endCity and
        // does not call getAreaZoons.
        if (v.getId() == R.id.inputCityEdit && isSameCity && !isStart) {
            String[] mList = new String[]{"A",
                    "B", "C", "D", "E", "F", "G", "H", "I", "J",
                    "K", "L", "M", "N", "O", "P", "Q", "R",
                    "S", "T", "U", "V", "W", "X", "Y", "Z",
                    "#"};
            pinyinSort = new ArrayList<>();
            for (int j = 0; j < 27; j++) {
                pinyinSort.add(mList[j].toString());
            }
            SharedPreferencesUtil.saveData(this, "pysort", new Gson().toJson(pinyinSort));
            CityPicker.from(DestinationActivity.this).setPinyin(pinyinSort).setIsSameCity(isSameCity).setIsStart(isStart).setOnPickListener(new OnPickListener() {
                @Override
                public void onPick(int position, City data) {
                    Log.e(TAG, "onPick: " + data.getName() + "||" + data.getCityCode());

                    cityPickChoose = data;
                    inputCityEdit.setText(data.getName());
                    if (cityPickChoose.getCitySuperior() == null) {
                        suggestion(data.getName(), data.getName());
                    } else {
                        suggestion(data.getCitySuperior(), data.getName());
                    }
                    cityName = data.getName();
                    cityId = data.getCityId();
                    addressEdit.setEnabled(true);
                    addressEdit.requestFocus();
                    mAdapter.clearData();
                    querySimlarRecord(cityName);
                }

                @Override
                public void onCancel() {

                    Config.Toast("取消选择");
                    finish();
                }

                @Override
                public void onLocate() {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CityPicker.from(DestinationActivity.this).locateComplete(new LocatedCity(selectCityName, "漳州", selectCityId), LocateState.SUCCESS);
                        }
                    }, 500);
                }
            }).show();
        } else {

            // Hides the letter bar, reruns the address search when an address is typed and the
            // city is found, then empties the list and loads history for cityName. Because
            // querySimlarRecord runs last, its rows replace the list set just before, including
            // newList after the intercity picker opens.
            mLetterBar.setVisibility(View.GONE);

            if (!StringUtils.isBlank(addressEdit.getText().toString())) {
                for (CityInfo info : mCityInfoList) {
                    if (info.getCityName().trim().equals(inputCityEdit.getText().toString().trim())) {
                        cityId = info.getCityId();
                        suggestion(info.getCitySuperior() + inputCityEdit.getText().toString(), addressEdit.getText().toString());
                        break;
                    }
                }
            }
            //删除搜索过的同时重新设置显示历史数据
            mAdapter.clearData();
            querySimlarRecord(cityName);
        }
    }

    /**
     * Reads every row of the bundled city table into CityInfo objects. Columns 1 and 2 are passed
     * as they are, and column 3 supplies both the full value and its first character in upper
     * case. Any exception stops the read and returns the rows collected so far, possibly none;
     * dbHelper.createDataBase runs first.
     */
    private List<CityInfo> getmCityInInfoList() {

        List<CityInfo> list = new ArrayList<>();
        try {
            dbHelper.createDataBase();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor mCursor = db.rawQuery("select * from city", null);
            while (mCursor.moveToNext()) {
                list.add(new CityInfo(mCursor.getString(1), mCursor.getString(2), mCursor.getString(3).substring(0, 1).toUpperCase(), mCursor.getString(3)));
            }
            mCursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void onItemClick(Object o, int position) {

    }

    /**
     * super.onBackPressed runs first and starts closing the screen; an alert view that is still
     * showing is then dismissed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (alertView != null && alertView.isShowing()) {
            alertView.dismiss();
        }
    }
}
