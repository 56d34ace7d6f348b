/*
 * Runs the pre-login screen: the user enters a phone number or starts WeChat login, and both
 * routes are blocked until the agreement checkbox is ticked. Ticking it the first time starts a
 * permission flow that ends in initAfterPermissions, which fetches app credentials and then an
 * access token, saving both into the stored UserInfo. The phone route asks LoginPresenter about
 * the number, and loginSuccess then opens the SMS or password login screen. The WeChat route waits
 * for an EventBus event carrying the openid, checks it with the server, and either hands it to the
 * presenter or falls back to SMS login.
 */
package com.belredor.taxiuser.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.permissionx.guolindev.callback.RequestCallback;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.model.WXBindInfo;
import com.belredor.taxiuser.permission.ApplyPermissionGroup;
import com.belredor.taxiuser.presenter.LoginPresenter;
import com.belredor.taxiuser.presenter.UserPresenter;
import com.belredor.taxiuser.view.ILoginView;
import com.belredor.taxiuser.view.IUserView;
import com.belredor.taxiuser.widget.HeaderView;
import com.belredor.taxiuser.wxapi.WXLoginApi;
import com.belredor.taxiuser.wxapi.bean.WXUserInfo;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

import pub.devrel.easypermissions.EasyPermissions;

import util.ActivityManager;
import util.DeviceUuidFactory;
import util.MD5Encoder;
import util.NoDoubleClickListener;
import util.SharedPreferencesUtil;

public class PreLandingActivity extends BaseActivity  implements ILoginView, TextWatcher, IUserView,ILoginView.finshActivity {
  private Button nextBtn ;
  private HeaderView headerView;
  private CheckBox checkboxAgree;
  private ImageView  wxLaunch;
  private LoginPresenter presenter;
  /**
   * Starts as the stored login user; getAppId replaces it with a fresh UserInfo before
   * getAccessToken reads its appId and secret.
   */
  private UserInfo user=MyApplication.getInstance().readLoginUser(); //用户实体对象
  private MyOkhttpUtils  myOkhttpUtils;
  private ILoginView mLoginView = this;
  private EditText mPutPhoneEdit;
  private LinearLayout perfom1;
  private RelativeLayout perfom2;
  private ObjectAnimator animator,animator2;
  private WXUserInfo wxUserInfo;
  private Gson mGson = new Gson();
  private UserPresenter userPresenter;
  private TextView disclaimer,privacyRule;
  ApplyPermissionGroup permissionApply = new ApplyPermissionGroup("PreLandingActivity");
  /**
   * Set on the first tick of the agreement box so that permissionFlow runs at most once per
   * activity instance, even if the box is unticked and ticked again.
   */
  private boolean showAgreePrivacyPermissionHint = false;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Slides perfom1 up from 300 px below its current Y, while perfom2 slides down from 300 px
    // above, both linearly over 1200 ms and started together.
    animator = ObjectAnimator.ofFloat(perfom1, "translationY",
      perfom1.getY() + 300, perfom1.getY());
    animator2 = ObjectAnimator.ofFloat(perfom2, "translationY",
      -300,perfom2.getY());
    animator.setInterpolator(new LinearInterpolator());
    animator2.setInterpolator(new LinearInterpolator());
    animator.setDuration(1200L);
    animator2.setDuration(1200L);
    animator.start();
    animator2.start();

  }
  @Override
  protected void onDestroy() {
    // Dismissing the progress HUD before the window goes away stops a dialog from outliving its
    // activity.
    if(mHud!=null) mHud.dismiss();
    super.onDestroy();
  }

  @Override
  protected void fillData() {
    ActivityManager.finishAllExtCurrentActivity(this);
  }
  private void permissionFlow(){
    // When this check is true, no explanation dialog is shown: with READ_PHONE_STATE already
    // granted, setup continues at once; otherwise the system request is made directly.
    if(permissionApply.isShowDialogEachDayLimit()){
      if(EasyPermissions.hasPermissions(getThisActivity(), Manifest.permission.READ_PHONE_STATE)){
        initAfterPermissions();
      }else{
        checkPhonePermission();
      }
    }else{
      // Both the agree and the refuse button lead to checkPhonePermission, so the flow reaches the
      // runtime request or setup whichever button is pressed.
      permissionApply.showPermissionDialog(getThisActivity().getSupportFragmentManager(), "尊敬的用户，\n应相关部门要求健全营运车订单信息，以及优化订单调度，需要申请读取您的手机设备唯一信息：\n\n1.设备型号\n2.操作系统版本\n3.设备制造商\n\n请注意，我们不会收集您的个人敏感信息，如电话号码、联系人等。\n如果您同意我们读取手机设备信息，请点击“同意”按钮继续使用我们的应用程序。如果您拒绝，我们将无法为您提供完整的服务，但您仍可以使用应用程序的部分功能。\n感谢您的理解与支持，祝您使用愉快！", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          checkPhonePermission();
        }
      }, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          checkPhonePermission();
        }
      });
    }
  }

  private void checkPhonePermission() {
    if(EasyPermissions.hasPermissions(getThisActivity(), Manifest.permission.READ_PHONE_STATE)){
      initAfterPermissions();
    }else{
      // The callback ignores allGranted, so initAfterPermissions runs whether or not the
      // permission was granted.
      permissionApply.applyPhonePermission(getThisActivity(), new RequestCallback() {
        @Override
        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
          initAfterPermissions();
        }
      });
    }
  }

  private void initAfterPermissions() {
    // Records privacy consent before any network call is made.
    MyApplication.agreePrivacyRule();
    try{
      getAppId();
    }catch (Exception e){
      e.printStackTrace();
    }finally {
      // Because the requests are asynchronous, this loading toast appears as soon as the request
      // is sent, and also when getAppId throws.
      Config.Toast("正在加载中...");
    }
    // Stores an "isOpened" flag of "1" once setup has started.
    SharedPreferencesUtil.saveData(PreLandingActivity.this,"isOpened", "1");
    checkNotifyPermissionStatus();
  }
  private void checkNotifyPermissionStatus(){
    // Asks for notification permission only on Android 13 and later, only when it is not yet
    // granted and only when the daily-limit check is false; the result is ignored.
    if(!EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
      && !permissionApply.isShowDialogEachDayLimit()){
      permissionApply.applyAndroid13NotifyPermission(getThisActivity(), new RequestCallback() {
        @Override
        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {

        }
      });
    }
  }
  //获取AppId，AppSecret
  private void getAppId(){
    Map<String, String> paramsMap = new HashMap<>();
    DeviceUuidFactory uuidFactory = new DeviceUuidFactory(mActivity);
    Log.e("CID",uuidFactory.getDeviceUuid().toString().replaceAll("-",""));
    // The device UUID is sent with its dashes removed as the device id for the credential request.
    paramsMap.put("deviceId", uuidFactory.getDeviceUuid().toString().replaceAll("-",""));
    new MyOkhttpUtils(mActivity).postService(paramsMap, "oAuth_getApp", new MyHttpCallBack() {
      @Override public void onSuccess(JSONObject resultObj) {
        user = new UserInfo();
        user.setAppId(resultObj.getString("appId"));
        user.setAppSecret(resultObj.getString("appSecret"));
        Log.e(TAG, "onSuccess: "+user);
        MyApplication.getInstance().saveUserInfo(user);
        // The token request is chained here because it needs the appId and appSecret just saved.
        getAccessToken();
      }
      @Override public void onError(String msg) {
       showToast(msg);
      }
      @Override public void isOutLogin() {
        outLogin();
      }
    });
  }
  //获取Token，sessionId.....
  private void getAccessToken(){
    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("appId", user.getAppId());
    //生成yyyy-MM-dd HH:mm:ss格式时间
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String  nowTime = simpleDateFormat.format(new Date());
    paramsMap.put("timestamp",nowTime);
    try {
      // The signature is the MD5 of appId, appSecret and the timestamp, joined in that order; the
      // same timestamp string is sent with the request.
      paramsMap.put("signature",
        MD5Encoder.EncoderByMd5(user.getAppId()+user.getAppSecret()+nowTime));
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    new MyOkhttpUtils(mActivity).postService(paramsMap, "oAuth_getAccessToken", new MyHttpCallBack() {
      @Override public void onSuccess(JSONObject resultObj) {
        user.setAccessToken(resultObj.getString("accessToken"));
        Log.e(TAG, "accessToken received");
        user.setSessionKey(resultObj.getString("sessionKey"));
        user.setSessionSecret(resultObj.getString("sessionSecret"));
        // Saves the token and session values into the same UserInfo that holds the app
        // credentials.
        MyApplication.getInstance().saveUserInfo(user);
        Log.e(TAG, "onSuccess:AccessToken() saved");
      }
      @Override public void onError(String msg) {
        showToast(msg);
      }
      @Override public void isOutLogin() {
        outLogin();
      }
    });
  }


  // 查openid(微信登录)
  public   void queryOpenId(String openid){
    Map<String, String> paramsMap = new HashMap<>();
    // Reads the access token from the stored user, so getAccessToken must have finished
    // successfully first.
    paramsMap.put("accessToken", MyApplication.getInstance().readLoginUser().getAccessToken());
    paramsMap.put("openid", openid);
    new MyOkhttpUtils(getApplication()).postService(paramsMap, "getWxOpenId", new MyHttpCallBack() {
      @Override public void onSuccess(JSONObject jsonObject) {
        // A "state" of "true" means the openid is known and login goes on through the presenter;
        // any other value sends the user to SMS login, flagged as coming from WeChat.
        if (jsonObject.getString("state").equals("true")){
          presenter.login_weChat(jsonObject,openid);
        }else {
          mHud.dismiss();
          Intent intent=new Intent(mActivity, LoginSMSActivity.class);
          intent.putExtra("WXluanch", "true");
          startActivity(intent);
        }
      }
      @Override
      public void onError(String msg) {
       mHud.dismiss();
       Config.Toast("登陆失败！");
      }
      @Override
      public void isOutLogin() {
      }
    });
  }

  /**
   * A phone number saved by an earlier tap on Next is restored here, with the cursor at its end
   * and the button enabled.
   */
  @Override protected void initView(Bundle savedInstanceState) {
    String userPhone =(String) SharedPreferencesUtil.getData(this,"userPhone","");
    setContentView(R.layout.activity_pre_landing);
    disclaimer=findViewById(R.id.disclaimer);
    privacyRule=findViewById(R.id.privacyRule);
    mPutPhoneEdit =(EditText) findViewByIds(R.id.putPhoneEdit);
    headerView=(HeaderView) findViewByIds(R.id.headView1);
    nextBtn = (Button) findViewByIds(R.id.nextBtn);
    checkboxAgree=(CheckBox) findViewByIds(R.id.checkboxAgree);
    wxLaunch=findViewById(R.id.wxLaunch);
    perfom1 = findViewById(R.id.ly_perform1);
    perfom2 = findViewById(R.id.rl_perfom);

    if (!TextUtils.isEmpty(userPhone)) {
      mPutPhoneEdit.setText(userPhone);
      mPutPhoneEdit.setSelection(mPutPhoneEdit.length());
      nextBtn.setEnabled(true);
    }
    wxLaunch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(checkAgreePrivacy()==false){
          Toast.makeText(PreLandingActivity.this,"请先同意隐私协议和用户协议",Toast.LENGTH_SHORT).show();
          return;
        }
        startLoginWxBinding();
      }
    });

  }
  private  void startLoginWxBinding() {
    WXLoginApi.login(PreLandingActivity.this);
  }

  /**
   * Receives the WeChat user info posted under this tag after WXLoginApi.login; the HUD shown here
   * is dismissed by queryOpenId's failure paths or the error callback.
   */
  @Subscriber (tag="com.belredor.taxiuser.uploadwxinfo") private void getWXInfoSuccess(WXUserInfo wxUserInfo)
  {
    mHud.show();
    if (wxUserInfo != null) {
      String openid=wxUserInfo.getOpenid();
      Log.e(TAG, "openid"+openid);
      queryOpenId(openid);
    }else {
      mHud.dismiss();
      Config.Toast("微信登录失败未获取openid");
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void setListener() {
    disclaimer.setOnClickListener(new NoDoubleClickListener() {
      @Override protected void onNoDoubleClick(View v) {
        Intent intent=new Intent(mActivity,DisclaimerActivity.class);
        startActivity(intent);
      }
    });

    privacyRule.setOnClickListener(new NoDoubleClickListener() {
      @Override protected void onNoDoubleClick(View v) {
        Intent intent=new Intent(mActivity,DisclaimerActivity.class);
        intent.putExtra("showPrivacy", 1);
        startActivity(intent);
      }
    });

    mPutPhoneEdit.addTextChangedListener(this);
    nextBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Log.e(TAG, "onClick:nextBtn " );
        if(checkAgreePrivacy()==false){
          Toast.makeText(PreLandingActivity.this,"请先同意隐私协议和用户协议",Toast.LENGTH_SHORT).show();
          return;
        }
        // The saved copy is only trimmed, while the number sent to the presenter has every space
        // removed.
        SharedPreferencesUtil.saveData(PreLandingActivity.this,"userPhone",mPutPhoneEdit.getText().toString().trim());
        //先去查询有没有这个用户
        presenter.preLanding(mPutPhoneEdit.getText().toString().replace(" ",""));
      }
    });
    checkboxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(isChecked && !showAgreePrivacyPermissionHint){
          showAgreePrivacyPermissionHint = true;
          permissionFlow();
        }
      }
    });
  }
  private boolean checkAgreePrivacy(){
    return checkboxAgree.isChecked();
  }

  @Override protected void setStatus() {

  }

  @Override protected void processLogic(Bundle savedInstanceState) {
    // The presenter must exist before the Next button or a WeChat openid lookup can use it.
    presenter = new LoginPresenter(this, this);
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    Log.e("charSequence","charSequence"+charSequence.toString());
    // Next is enabled, with white text, only when the text with spaces removed passes
    // Config.isMobileNO; otherwise it is disabled and grey.
    if (Config.isMobileNO(charSequence.toString().replace(" ",""))){
      nextBtn.setEnabled(true);
      nextBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.white));
    }else {
      nextBtn.setEnabled(false);
      nextBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorGrayC));
    }
  }

  @Override
  public void afterTextChanged(Editable editable) {}

  /**
   * 登录成功微信登陆成功
   */
  public void WxloginSuccess() {
  	// Clears the logged-out and first-run flags before opening IndexActivity, and finishes this
  	// screen so Back does not return to it.
  	MyApplication.getInstance().updataIsOutLogin(false);
    MyApplication.getInstance().updateIsFirst(false);
    startActivity(new Intent(mActivity, IndexActivity.class));
    finish();
  }

  @Override
  public void loginSuccess(JSONObject result) {
    Log.e(TAG, "loginSuccess: "+result.getBoolean("smsCodeLogin"));
    // The server's smsCodeLogin flag picks the screen; only the password route strips spaces from
    // the phone extra.
    if(result.getBoolean("smsCodeLogin")){  //短信登录
      Intent intent=new Intent(mActivity,LoginSMSActivity.class);
      intent.putExtra("phone", mPutPhoneEdit.getText().toString());
      startActivity(intent);
    }else{  //密码登录
      Intent intent=new Intent(mActivity,LoginPasswordActivity.class);
      intent.putExtra("phone", mPutPhoneEdit.getText().toString().replace(" ",""));
      startActivity(intent);
    }
  }
  @Override
  public void error(String msg) {
    mHud.dismiss();
    showToast(msg);
  }

  @Override
  public void onResultSuccess(JSONObject resultObj) {
    Log.e(TAG, "onWXBinding: "+resultObj);
    String appWxBinding= resultObj.getString("appWxBinding");
    Log.e(TAG, "onWXBinding: "+"onWXBinding"+appWxBinding);
    // Shows the openid from the parsed binding info only when the result contains an
    // "appWxBinding" string.
    if(appWxBinding!=null){
      WXBindInfo wxBindInfo  = mGson.fromJson(appWxBinding, WXBindInfo.class);
      Log.e(TAG, "wxBindInfo: "+wxBindInfo.toString());
      Config.Toast(wxBindInfo.getAwbOpenid());
    }
  }

  @Override
  public void onWXBinding(JSONObject resultObj) {
    Log.e(TAG, "onWXBinding: "+resultObj);
    String appWxBinding= resultObj.getString("appWxBinding");
    Log.e(TAG, "onWXBinding: "+"onWXBinding"+appWxBinding);
    if(appWxBinding!=null){
      WXBindInfo wxBindInfo  = mGson.fromJson(appWxBinding, WXBindInfo.class);
      Log.e(TAG, "wxBindInfo: "+wxBindInfo.toString());
      String name=wxBindInfo.getAwbNickname();
      String sex=wxBindInfo.getAwbSex();
      String headPic=wxBindInfo.getAwbHeadimgurl();
      // Sends the WeChat nickname, sex and avatar to the server, then copies the name and avatar
      // into userInfo and saves it.
      userPresenter.upData(name,sex,headPic);
        userInfo.setUserName(name);
        userInfo.setUserHeadPic(headPic);
      MyApplication.getInstance().saveUserInfo(userInfo);
      Log.e(TAG, "onWXBinding: "+"saveUserInfo"+userInfo);
      showToast("更新数据成功");
    }

  }
  @Override
  public void onResultError(String msg) {

  }
  @Override
  public void upDataUserInfoSuccess(JSONObject object) {

  }
  @Override
  public void finsh() {
    finish();
  }

  private FragmentActivity getThisActivity(){
    return PreLandingActivity.this;
  }
}
