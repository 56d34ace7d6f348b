/*
 * Runs the passenger home screen: a MapFragment below a row of four ride-type tabs, a side drawer
 * of account pages, and a message button. Setup is split across base-class hooks. initView finds
 * the views and builds the drawer. setListener wires the tabs, the message button and the drawer
 * lock. fillData adds the tabs and selects index 1. processLogic commits the MapFragment and
 * schedules the location permission check. Map work goes through defaultFragment, which tab
 * changes, the location check, the coupon prompt and back handling all use. Server calls use the
 * stored access token, and onResume rechecks notifications, replays a stored push and refreshes
 * the drawer header.
 */
package com.belredor.taxiuser.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGAOnNoDoubleClickListener;
import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.bigkoo.alertview.AlertView;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.DrawerAdapter;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.fragment.MapFragment;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.UpdateModel;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.permission.ApplyPermissionGroup;
import com.belredor.taxiuser.presenter.LoginPresenter;
import com.belredor.taxiuser.push.MyPushReceiver;
import com.belredor.taxiuser.view.ILoginView;
import com.belredor.taxiuser.widget.LoginDialogFragment;
import com.belredor.taxiuser.widget.MyAlertDialog;
import com.belredor.taxiuser.widget.update.IUpdateParser;
import com.belredor.taxiuser.widget.update.UpdateInfo;
import com.belredor.taxiuser.widget.update.UpdateManager;
import com.tencent.map.geolocation.TencentLocationManager;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.simple.eventbus.Subscriber;

import pub.devrel.easypermissions.EasyPermissions;

import util.ActivityFragmentListener;
import util.ActivityManager;
import util.CProgressDialogUtils;
import util.OkGoUpdateHttpUtil;
import util.SharedPreferencesUtil;
import util.SystemUtil;
import util.checkSetting;

public class IndexActivity extends BaseActivity implements XTabLayout.OnTabSelectedListener,ILoginView
        , ActivityFragmentListener, LoginDialogFragment.IDialogListener, LoginDialogFragment.LoginInputListener{
    /**
     * Tab titles in display order. fillData selects index 1 by position, and onTabSelected matches
     * on this exact text. Reordering or renaming an entry changes which map mode each tab sets.
     * The fourth title has no branch in onTabSelected.
     */
    private final String[] mTitles = { "跨城", "市内", "城乡","顺风车"};
    RelativeLayout rlLocation;
    TextView tvLocation;
    /**
     * Switches loginSuccess between its two phases. False means the extra input row has not been
     * added yet. True means the next success closes the popup and refreshes the user.
     */
    private boolean isLogin;

    private PopupWindow pw;
    private LinearLayout contentLL;
    private XTabLayout mChooseModelLayout;
    private LoginPresenter presenter;
    private EditText pswSmsEdit;
    private boolean isSMS;//是否快捷登录
    private DrawerLayout mDrawer;
    private RecyclerView rvDrawer;
    private DrawerAdapter drawerAdapter;

    /**
     * Tag under which setDefaultFragment registers the MapFragment in the fragment manager.
     */
    public static String mapFragmentTag="MapFragment";
    public static String mailFragmentTag="MailFragment";
    public static String loginPhone = "";

    /**
     * True while no back press is pending. onBackPressed clears it and a 2000 ms timer restores
     * it, which gives the press-twice-to-exit window.
     */
    private boolean isFirstTime = true;
    private Fragment defaultFragment;
    private View callMsgView;
    private HashMap<String, String> mParams = null;

    //判断开机是否开启通知
    private static boolean isfirstOpen = false;
    private String selectCityName = "";
    private MyAlertDialog alertDialog=null;
    /**
     * Request code compared in onRequestPermissionsResult to pick out the install-permission
     * result.
     */
    public static final int INSTALL_APK_REQUESTCODE = 200;
    /**
     * Fixed size in megabytes shown in the update dialog. initUpdate appends "M", so the text
     * reads "20M"; it is not measured from the file.
     */
    private int apkSize = 20;
    /**
     * Permission helper created with this screen's name. checkLocationPermission and askLocation
     * both go through it.
     */
    private ApplyPermissionGroup applyPermissionGroup = new ApplyPermissionGroup("IndexActivity");
    /**
     * The event bus delivers values posted with the "clientid" tag here. Only a non-empty id is
     * copied into constants.clientId, so an empty delivery keeps the previous id.
     */
    @Subscriber(tag = "clientid")
    private void getClientIdSuccess(String clientId) {

        Log.e(TAG, "clientid: "+clientId);
        if(!Config.isNullOrEmpty(clientId)) constants.clientId = clientId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so privacy consent and SDK setup come before anything the
        // base class does during creation. If agreePrivacyRule throws, the catch marks location
        // consent as given and starts Bugly and UMeng directly.
        try {
            MyApplication.agreePrivacyRule();
        } catch (Exception e) {
            //历史用户在此处进行静默同意隐私协议
            TencentLocationManager.setUserAgreePrivacy(true);
            MyApplication.initBugly();
            MyApplication.initUMeng();
            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);

        // Device details are reported only when both the token and the user id are non-empty, so a
        // logged-out user sends nothing. userInfo is read here after super.onCreate.
        if(!Config.isNullOrEmpty(userInfo.getAccessToken()) && !Config.isNullOrEmpty(userInfo.getAuthUserId())){
            sendSysInfo(userInfo.getAccessToken(),userInfo.getAuthUserId(), SystemUtil.getSystemVersion(),SystemUtil.getDeviceBrand(),SystemUtil.getSystemModel());

        }
        Config.getAccessToken(mActivity.getApplicationContext());

    }

    @Override
    protected void fillData() {
        MyApplication.getInstance().isOutLogin();


        // Adds one tab per title, so tab index i carries mTitles[i].
        for (int i = 0; i < mTitles.length; i++) {
            mChooseModelLayout.addTab(mChooseModelLayout.newTab().setText(mTitles[i]));
        }

        // Index 1 is "市内". getTabAt can return null if fewer tabs exist, so the null check keeps
        // the selection step from failing.
        XTabLayout.Tab tabAt = mChooseModelLayout.getTabAt(1);
        if (tabAt != null) {
            tabAt.select();
        }

        // Sets the in-city mode directly, the same call onTabSelected makes for "市内". The map mode
        // is then correct even if no selection event reaches the listener. It is skipped while
        // defaultFragment is still null, before setDefaultFragment has run.
        if (getMapFragment()!=null) getMapFragment().isSameCity(true,0);
        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location bar opens the hot-city list with argument 0, but only once the
                // MapFragment exists.
                if (getMapFragment()!=null) {
                    getMapFragment().getHotCity(0);
                }
            }
        });
    }
    /**
     * defaultFragment is only ever assigned a MapFragment, in setDefaultFragment, so the cast
     * holds. It returns null until that method has run.
     */
    private MapFragment getMapFragment(){
        return (MapFragment) defaultFragment;
    }

    /**
     * Called from initUpdate's parser when the server version is not newer. It asks the map to run
     * getLoginSendCoupon, if the fragment exists.
     */
    public void openDialog() {
        if(getMapFragment()!=null)   getMapFragment().getLoginSendCoupon();
    }

    public TextView getTvLocation() {
        return tvLocation;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Fetches five page URLs with the access token and saves each in shared preferences under the
     * same key as its response field. An error leaves the previously saved URLs in place, since
     * onError does nothing.
     */
    private void getWebUrl() {
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", userInfo.getAccessToken());
        new MyOkhttpUtils(mActivity).postService(map, "get_web_url", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonResult) {
                String legal_provisions = jsonResult.getString("legal_provisions");
                String user_guide = jsonResult.getString("user_guide");
                String about_us = jsonResult.getString("about_us");
                String user_integration = jsonResult.getString("user_integration");
                String user_consumption = jsonResult.getString("user_consumption");
                SharedPreferencesUtil.saveWebUrl(mActivity, "legal_provisions", legal_provisions);
                SharedPreferencesUtil.saveWebUrl(mActivity, "user_guide", user_guide);
                SharedPreferencesUtil.saveWebUrl(mActivity, "about_us", about_us);
                SharedPreferencesUtil.saveWebUrl(mActivity, "user_integration", user_integration);
                SharedPreferencesUtil.saveWebUrl(mActivity, "user_consumption", user_consumption);
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void isOutLogin() {
                // The server reported the session as logged out, so the base class's outLogin
                // handles it.
                outLogin();
            }
        });
    }

    /**
     * Posts the device's OS version, brand and model with the user's credentials to "app_message".
     * The reply is only logged, and errors are ignored.
     */
    private void sendSysInfo(String accessToken, String authUserId, String systemVersion, String deviceBrand, String systemModel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        map.put("authUserId", authUserId);
        map.put("phoneModel", systemModel);
        map.put("phoneVendor", deviceBrand);
        map.put("phoneSystem", systemVersion);

        new MyOkhttpUtils(mActivity).postService(map, "app_message", new MyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject jsonResult) {
                String sysInfo = jsonResult.toString();
                Log.e(TAG, "sysinfo: "+sysInfo );
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void isOutLogin() {
                IndexActivity.this.outLogin();
            }
        });
    }

    /**
     * 从服务器获取用户信息
     */
    private void getUserInfoFromService() {
        HashMap<String, String> map = new HashMap<>();
        map.put("authUserId", userInfo.getAuthUserId());
        map.put("accessToken", userInfo.getAccessToken());
        new MyOkhttpUtils(mActivity).postService(map, "get_userDetail", new MyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject jsonResult) {
                System.out.println(jsonResult);
                UserInfo serverUserInfo = jsonResult.toJavaObject(UserInfo.class);
                userInfo.setUserPhone(serverUserInfo.getUserPhone());
                userInfo.setUserSex(serverUserInfo.getUserSex());
                MyApplication.getInstance().saveUserInfo(userInfo);
            }

            @Override
            public void onError(String message) {
                showToast(message);
                MyApplication.getInstance().updataIsOutLogin(true);
            }

            @Override
            public void isOutLogin() {
                final MyAlertDialog dialog = new MyAlertDialog(mActivity).builder().setTitle("提示").setMsg(
                        constants.outLogin);
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mActivity, PreLandingActivity.class));
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_index);
        // Inflated once with no parent. loginSuccess adds and removes this same view instance, so
        // it must not already sit in another parent when it is added.
        callMsgView = LayoutInflater.from(mActivity).inflate(R.layout.pop_login_add_view, null);
        rvDrawer = (RecyclerView) findViewByIds(R.id.rv_drawer);
        mDrawer = (DrawerLayout) findViewByIds(R.id.drawer_layout);

        mChooseModelLayout = (XTabLayout) findViewByIds(R.id.taxi_model_view);
        // Scrollable mode lets the four titles extend past the screen width instead of being
        // squeezed.
        mChooseModelLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
        // This activity is passed as both the context and the ILoginView that receives results
        // such as loginSuccess.
        presenter = new LoginPresenter(this, this);
        // A transparent scrim leaves the content behind an open drawer undimmed.
        mDrawer.setScrimColor(Color.TRANSPARENT);

        rlLocation = (RelativeLayout) findViewByIds(R.id.rl_location);
        tvLocation = (TextView) findViewByIds(R.id.tv_location);
        red_alert = (ImageView) findViewByIds(R.id.red_alert_img);
        // Opens AlertActiviry with the current values of LCityName, Llatitude and Llongitude as
        // extras.
        red_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("cityName", LCityName);
                intent.putExtra("latitude", Llatitude);
                intent.putExtra("longitude", Llongitude);
                intent.setClass(IndexActivity.this, AlertActiviry.class);
                startActivity(intent);
            }
        });
        // Must follow the findViewByIds call for rv_drawer, because initDrawer attaches the
        // adapter to rvDrawer.
        initDrawer();
    }

    /**
     * Checks for a new version by GET request to baseUrl with the service name, platform 3 and the
     * installed version in the query. parseJson decides whether an update exists; hasNewApp shows
     * the dialog; onBefore and onAfter wrap the request in a progress dialog.
     */
    public void initUpdate(){
        new UpdateAppManager
                .Builder()
                //必须设置，当前Activity
                .setActivity(this)
                //必须设置，实现httpManager接口的对象
                .setHttpManager(new OkGoUpdateHttpUtil())
                //必须设置，更新地址
                .setUpdateUrl(constants.baseUrl + "?service=oAuth_getAppVersion&platform=3&version="+MyApplication.getInstance().getVesion())
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        //处理错误回调
                        e.printStackTrace();
                    }
                })
                //设置请求方式
                .setPost(false)
                .setUpdateDialogFragmentListener((new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateAppBean) {
                        //用户点击取消按钮
                        Config.Toast("您已取消升级!");
                    }
                }))
                .build()
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        Log.e(TAG, "parseJson: " + json);
                        // The bean starts empty. If the reply has no version, or the JSON fails to
                        // parse, it is returned with nothing set.
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        try {
                            UpdateModel.DataBean data = JSONObject.parseObject(json, UpdateModel.class).getData();

                            if (data.getVersion() != null) {
                                String version = data.getVersion();
                                version.split("\\.");
                                String versionName = "v" + version;
                                Log.e(TAG, "parseJson: " + versionName);
                                String hasUpdate = null;
                                // Versions are compared as integers with the dots removed. A
                                // server version of "2.1.3" becomes 213; if
                                // Config.getVersionCode() returns "212", then 213 > 212 gives
                                // "Yes". An equal or lower number gives "No".
                                if (Integer.parseInt(data.getVersion().replace(".", "")) > Integer.parseInt(Config.getVersionCode())) {
                                    hasUpdate = "Yes";
                                } else hasUpdate = "No";

                                // With no update pending, the coupon prompt is triggered through
                                // openDialog, so the two dialogs do not overlap.
                                if ("No".equals(hasUpdate)) openDialog();

                                Log.e(TAG, "parseJson:hasUpdate " + hasUpdate);
                                // Any isforce value other than 0 makes the update forced.
                                // setConstraint below applies the same rule to the bean.
                                boolean isForce = !"0".equals(String.valueOf(data.getIsforce()));
                                Log.e(TAG, "parseJson:isForce " + isForce);
                                updateAppBean
                                        //（必须）是否更新Yes,No
                                        .setUpdate(hasUpdate)
                                        //（必须）设置版本号。
                                        .setNewVersion(versionName)
                                        //（必须）下载地址
                                        .setApkFileUrl(data.getUrl())
                                        //（必须）更新内容
                                        .setUpdateLog(data.getContent())
                                        //大小，不设置不显示大小，可以不设置
                                        .setTargetSize(apkSize + "M")
                                        //是否强制更新，可以不设置
                                        .setConstraint(data.getIsforce() != 0)
                                        //设置md5，可以不设置
                                        .setNewMd5(data.getSign());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return updateAppBean;
                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Shows the library's update dialog for the bean that parseJson built.
                        updateAppManager.showDialogFragment();
                    }

                    /**
                     * 网络请求之前
                     */
                    @Override
                    public void onBefore() {
                        // Shows a progress dialog before the request. onAfter cancels it.
                        CProgressDialogUtils.showProgressDialog(IndexActivity.this);
                    }

                    /**
                     * 网路请求之后
                     */
                    @Override
                    public void onAfter() {
                        CProgressDialogUtils.cancelProgressDialog(IndexActivity.this);
                    }

                    /**
                     * 没有新版本
                     */
                    @Override
                    public void noNewApp(String error) {
                        Log.e(TAG, "noNewApp: " + error);
                        // Reached when the library finds no update; the user sees a "no new
                        // version" toast.
                        Config.Toast("没有新版本");
                    }
                });
    }
    /**
     * Second update path, using UpdateManager instead of UpdateAppManager. It runs after the
     * install permission is granted in onRequestPermissionsResult.
     */
    private void initUpdate2() {

        // 检查版本更新
        boolean showDialog = true;          // 是否需要升级对话框
        boolean showProgress = true;        // (下载新版本时)是否需要进度对话框
        boolean isForce = false;             // 是否是强制更新
        boolean isSilent = false;           // 是否是静默更新
        boolean isIgonrable = false;         // 是否可忽略新版本继续运行

        // Of these flags, the parser below copies only isSilent and isIgnorable into the
        // UpdateInfo. isForce there comes from the server's isforce value.
        check(showDialog, showProgress, isForce, isSilent, isIgonrable, 998);//998起始请求码
    }

    void check(boolean showDialog, boolean showProgress,
               boolean isForce,boolean isSilent,  boolean isIgnorable, int requestCode) {

        // The same version query as initUpdate, sent as post data to baseUrl. The parser turns the
        // reply into an UpdateInfo and check() starts the request.
        UpdateManager.create(this)
                .setUrl(constants.baseUrl)//服务端的url
                .setPostData("&service=oAuth_getAppVersion&platform=3&version="+MyApplication.getInstance().getVesion())//发送到服务端的数据，没有就传“”
                .setParser(new IUpdateParser() {
                    //服务端提供http接口后，解析json数据,并且传出一个UpdateInfo
                    public UpdateInfo parse(String source) throws Exception {

                        UpdateModel.DataBean data = JSONObject.parseObject(source, UpdateModel.class).getData();


                        UpdateInfo info = new UpdateInfo();
                        info.updateContent = data.getContent();//升级更新内容
                        if (data.getVersion() != null) {
                            try {
                                String version = data.getVersion();
                                version.split("\\.");
                                info.versionName = "v" + version;//版本的名字
                                // Drops the dots and parses the rest, so "3.0.1" gives versionCode
                                // 301. This is compared with Config.getVersionCode() the same way
                                // as in initUpdate.
                                info.versionCode = Integer.parseInt(data.getVersion().replace(".", ""));//版本号

                                //判断是否更新
                                if (info.versionCode > Integer.parseInt(Config.getVersionCode())) {
                                    info.hasUpdate = true;
                                } else info.hasUpdate = false;
                            } catch (Exception e) {

                            }
                        }
                        info.url = data.getUrl();//新版本的下载地址
                        info.md5 = data.getSign();//新版本的md5值
                        try {
                            //设置版本的大小
                            URL url = new URL(data.getUrl());
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                            info.size = connection.getContentLength();
                            connection.disconnect();
                        } catch (Exception e) {

                        }
                        // Same rule as initUpdate: any isforce value other than 0 forces the
                        // update.
                        info.isForce = !"0".equals(String.valueOf(data.getIsforce()));//是否强制更新
                        info.isIgnorable = isIgnorable;//是否可忽略新版本继续运行
                        info.isSilent = isSilent;//是否是静默更新

                        return info;
                    }
                }).check();

    }

    /**
     * 请求权限结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the install-permission request is handled here. A grant reruns the update check
        // through initUpdate2. A denial or an empty result sends the user to the unknown-sources
        // settings screen under GET_UNKNOWN_APP_SOURCES.
        if (requestCode == INSTALL_APK_REQUESTCODE) {//安装未授权提示
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //判断用户是否同意安装未知来源
                Config.Toast("已授权安装权限");
                initUpdate2();
            } else {
                //权限被拒绝
                //跳转设置安装界面，让用户手动开启
                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), GET_UNKNOWN_APP_SOURCES);

            }
        }

    }

    /**
     * Request code used when starting the unknown-app-sources settings screen.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 101;

    private void initDrawer() {
        drawerAdapter = new DrawerAdapter();
        // Drawer item taps go to MyOnItemClickListener, which maps each item to a screen.
        drawerAdapter.setOnItemClickListener(new MyOnItemClickListener());
        rvDrawer.setLayoutManager(new LinearLayoutManager(this));
        rvDrawer.setAdapter(drawerAdapter);
    }

    @Override
    public void onTabSelected(XTabLayout.Tab tab) {
        if (defaultFragment!=null){
            MapFragment mapFragment = (MapFragment) defaultFragment;
            if (tab.getText().equals("跨城")) {
                mapFragment.isSameCity(false, 0);
            }
            if (tab.getText().equals("市内")) {
                mapFragment.isSameCity(true, 0);
            }
            if (tab.getText().equals("城乡")) {
                mapFragment.isSameCity(false, 1);
            }
        }


    }

    @Override
    public void onTabUnselected(XTabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(XTabLayout.Tab tab) {

    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    public BGASwipeBackHelper getBGASwipeBackHelper() {
        return mSwipeBackHelper;
    }

    @Override
    public void loginSuccess(JSONObject jsonResult) {
        if (isLogin) {
            pw.dismiss();
            pswSmsEdit.setText("");

            contentLL.removeView(callMsgView);
            getUserInfoFromService();
        } else {
            isLogin = true;
            // Inserting at getChildCount() - 1 keeps the last child of contentLL below the new
            // input row.
            contentLL.addView(callMsgView, contentLL.getChildCount() - 1);


            pswSmsEdit = (EditText) callMsgView.findViewById(R.id.psw_sms_edit);

            Boolean smsCodeLogin = jsonResult.getBoolean("smsCodeLogin");
            // True means the second field takes an SMS code; false means it takes a password. Only
            // the hint and isSMS change.
            if (smsCodeLogin) {//是否验证码登录
                isSMS = true;
                pswSmsEdit.setHint("输入验证码");
            } else {
                isSMS = false;
                pswSmsEdit.setHint("输入密码");
            }

        }
    }

    @Override
    public void error(String message) {

    }

    @Override
    public void onResultSuccess(JSONObject jsonResult) {

    }

    @Override
    public void onResultError(String message) {

    }

    @Override
    public void dismissListener() {

    }

    @Override
    public void setPosition(int position) {

    }


    @Override
    public void upDataUserInfoSuccess(JSONObject jsonResult) {

    }

    public void setSelectCityName(String selectCityName) {
        this.selectCityName = selectCityName;
    }

    @Override
    public void onWXBinding(JSONObject jsonResult) {

    }

    private ImageView red_alert;
    private String LCityName;
    private String Llatitude;
    private String Llongitude;

    @Override
    protected void setListener() {
        // Tab selections from here on reach onTabSelected.
        mChooseModelLayout.setOnTabSelectedListener(this);
        // BGAOnNoDoubleClickListener ignores rapid repeat taps. A logged-out user is sent to
        // PreLandingActivity instead of the message list.
        findViewByIds(R.id.messageRv).setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (MyApplication.getInstance().isOutLogin()) {
                    startActivity(new Intent(mActivity, PreLandingActivity.class));
                } else {
                    //跳消息列表
                    startActivity(new Intent(mActivity, MessageActivity.class));
                }
            }
        });

        mDrawer.addDrawerListener(
                new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

                    }

                    @Override
                    public void onDrawerOpened(@NonNull View drawerView) {
                        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }

                    @Override
                    public void onDrawerClosed(@NonNull View drawerView) {
                        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {

                    }
                });

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The drawer starts locked closed. The listener in setListener unlocks it only while it is
        // open.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setDefaultFragment();

        // The location check runs 3000 ms later on the main looper. By then the committed
        // MapFragment may be added, which the check still verifies before locating.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLocationPermission();

            }
        },3000);
    }

    @Override
    protected void setStatus() {

    }


    /**
     * 设置默认页面
     */
    private void setDefaultFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // defaultFragment is assigned right away, before the commit takes effect. That is why
        // callers check isAdded/isVisible and not just null.
        transaction.replace(R.id.fragment_content, defaultFragment = new MapFragment(),mapFragmentTag);
        transaction.commit();
    }

    private void checkLocationPermission() {

        if (applyPermissionGroup.isShowDialogEachDayLimit()) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if ((getMapFragment() != null && getMapFragment().isAdded() && getMapFragment().isVisible())) {
                    try {
                        // Exceptions from ManualLocation are caught and logged, so a failed locate
                        // does not end this delayed task.
                        getMapFragment().ManualLocation();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                    Toast.makeText(getThisActivity(), "您已拒绝定位权限，请前往系统安全打开定位授权", Toast.LENGTH_SHORT).show();
            }
        } else {
            applyPermissionGroup.showPermissionDialog(getSupportFragmentManager(),"尊敬的用户，\n" +
                            "\n" +
                            "为了提供更精准的用车上下车地点定位，及订单最佳调度服务，申请访问您的设备定位权限。这些信息将仅用于以下目的：\n" +
                            "\n" +
                            "1. 当前页显示您的位置，及基于位置的用车服务，如乘车下单选址等；\n" +
                            "2. 对您用车需求进行路线预规划、周边上车地点推荐等；\n" +
                            "3. 配合相关部门在紧急情况下，对您用车人身安全的做必要保障等\n" +
                            "\n" +
                            "请放心，我们非常重视您的隐私保护，不会将您的位置信息泄露给任何第三方，也不会用于任何其他无关的用途。您随时可以在应用设置中关闭定位权限，或者通过设备设置管理应用权限。\n" +
                            "如果您同意我们访问您的定位信息，请点击“同意”按钮。如果您拒绝，我们将无法为您提供基于位置的服务，但您仍然可以正常使用应用程序的其他功能。\n" +
                            "感谢您的理解与支持，祝您使用愉快！\n",
                    view -> askLocation(),
                    view -> askLocation());
        }
    }

    private void askLocation() {
        // The request callback locates only when every permission was granted and the MapFragment
        // is added and visible. The else branch covers a denial and also a grant while the map is
        // not ready, and shows the same toast in both cases.
        applyPermissionGroup.applyLocationPermission(getThisActivity(),(isAllGranted, grantedList, deniedList) -> {
            if ((isAllGranted && getMapFragment() != null && getMapFragment().isAdded() && getMapFragment().isVisible())) {
                try {
                    getMapFragment().ManualLocation();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getThisActivity(), "您已拒绝定位权限，请前往系统安全打开定位授权", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a screen for each drawer item with startActivityUnFinish. A normal item whose titleRes
     * matches no case does nothing. Any item that is not a DrawerItemNormal opens
     * PersonalActivity.
     */
    public class MyOnItemClickListener implements DrawerAdapter.OnItemClickListener {

        @Override
        public void itemClick(DrawerAdapter.DrawerItem item) {
            if (item instanceof DrawerAdapter.DrawerItemNormal) {
                switch (((DrawerAdapter.DrawerItemNormal) item).titleRes) {
                    case R.string.wallet:
                        startActivityUnFinish(new Intent(mActivity, WalletActivity.class));
                        break;
                    case R.string.journey:
                        startActivityUnFinish(new Intent(mActivity, MyJourneyActivity.class));
                        break;
                    case R.string.invite:
                        startActivityUnFinish(new Intent(mActivity, InviteActivity.class));
                        break;
                    case R.string.message:
                        startActivityUnFinish(new Intent(mActivity, MessageActivity.class));
                        break;
                    case R.string.contact:
                        startActivityUnFinish(new Intent(mActivity, RouteOperationHotlineActivity.class));
                        break;
                    case R.string.safe:
                        startActivityUnFinish(new Intent(mActivity, AlertActiviry.class));
                        break;
                    case R.string.settings:
                        startActivityUnFinish(new Intent(mActivity, SettingsActivity.class));
                        break;
                }
            } else {
                startActivityUnFinish(new Intent(mActivity, PersonalActivity.class));
            }
        }
    }

    public DrawerLayout getDrawer() {
        return mDrawer;
    }
    /**
     * A logged-out user goes to PreLandingActivity. Otherwise the drawer opens from the start
     * edge. That works even while it is locked closed, since the lock only blocks user gestures.
     */
    public void onPressed() {
        if (MyApplication.getInstance().isOutLogin()){
            startActivity(new Intent(this, PreLandingActivity.class));
        }else{
            mDrawer.openDrawer(GravityCompat.START);
        }
    }


    /**
     * 获取通知权限
     * ****************************************************
     */

    private boolean notifyShowed =false;

    private void checkNotifySetting() {
        // With notifications enabled, the static isfirstOpen is set and any prompt still on screen
        // is dismissed. With them disabled, the prompt is built and shown once.
        if(checkSetting.isNotificationEnabled(this)){
            if (isfirstOpen) {
            } else {
                Log.e(TAG, "checkNotifySetting: " + isfirstOpen);
            }
            isfirstOpen = true;

            if (alertDialog!=null) alertDialog.dismiss();
        }else {
            if ( notifyShowed)return;
            alertDialog = new MyAlertDialog(this).builder()
                    .setTitle("提示").setMsg("还没有开启通知权限，点击去开启")
                    .setNegativeButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // 跳转到应用的通知设置页面
                            try {

                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                // The standard extras are sent together with "app_package" and
                                // "app_uid", so the same intent carries both sets of keys.
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);

                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // 出现异常则跳转到应用设置界面
                                Intent intent = new Intent();

                                //下面这种方案是直接跳转到当前应用的设置界面。
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                    })
                    .setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            alertDialog.show();
             notifyShowed = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notification check runs on every resume, so a user returning from settings with
        // notifications on gets the prompt dismissed.
        checkNotifySetting();
        // Closes a drawer left open, for example when returning from a screen opened through the
        // drawer.
        if (mDrawer.isDrawerOpen(GravityCompat.START))
        {
            mDrawer.closeDrawer(GravityCompat.START);
        }
        // Replays any push saved while the app was not showing it.
        pushExecute();
        ActivityManager.setCurrentActivity(IndexActivity.this);
        // The drawer header shows the current name on each resume. The head picture is set only
        // when it is non-null and non-empty, so an empty value keeps whatever the adapter already
        // had.
        if (drawerAdapter!=null&&userInfo!=null){
            drawerAdapter.setData(userInfo.getUserName());
            if (userInfo.getUserHeadPic()!=null&&!"".equals(userInfo.getUserHeadPic())){
                drawerAdapter.setHeaderPic(userInfo.getUserHeadPic());
            }
        }

        if(MyApplication.getInstance().isOutLogin()){
            mDrawer.closeDrawer(GravityCompat.START);
        }
    }



    @Override
    public void onBackPressed() {
        // The cast assumes setDefaultFragment has already run. An open AlertView from the map is
        // dismissed first, and that press goes no further.
        AlertView alertView = ((MapFragment) defaultFragment).getAlertView();
        if (alertView != null && alertView.isShowing()){
            alertView.dismiss();
            return;
        }
        // The first press shows a toast and opens a 2000 ms window. A press at 1.5 s leaves
        // through mSwipeBackHelper.backward(). A press at 2.5 s only shows the toast again,
        // because the timer has reset isFirstTime.
        if (isFirstTime) {
            isFirstTime = false;
            showToast("再按一次退出应用");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    isFirstTime = true;
                }
            }, 2000);
        } else {
            mSwipeBackHelper.backward();
        }

    }




    /*
     * 输入完成回调
     */
    @Override
    public void onLoginInputComplete() {
        // Marks the app as logged in and shows the saved login user's name in the drawer.
        // drawerAdapter must already exist, which initView's initDrawer call ensures.
        showToast("登录成功");
        MyApplication.getInstance().updataIsOutLogin(false);
        drawerAdapter.setData(MyApplication.getInstance().readLoginUser().getUserName());
    }

    private void pushExecute() {
        // Reads a pending push stored under "myPushData"; an empty string means there is none.
        String push = SharedPreferencesUtil.getData(mActivity, "myPushData", "").toString();
        if (!"".equals(push)){
            JSONObject pushData = JSONObject.parseObject(push);
            // Adds "noSpeak" = "true" to the payload before sending it as the "msg" extra in an
            // explicit broadcast to MyPushReceiver.
            pushData.put("noSpeak","true");
            Intent intent = new Intent(this, MyPushReceiver.class);
            intent.putExtra("msg", pushData.toString());
            sendBroadcast(intent);
            // Clears the stored push after sending it, so each saved message is replayed only once
            // across resumes.
            SharedPreferencesUtil.saveData(mActivity, "myPushData","");
        }

    }

    /**
     * Returns this activity. It is used inside the location permission lambdas and as the toast
     * context.
     */
    private IndexActivity getThisActivity(){
        return this;
    }
}
