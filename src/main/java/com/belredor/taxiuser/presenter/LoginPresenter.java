/*
 * Runs the login, registration, password and WeChat-binding requests for a login screen, sitting
 * between an ILoginView and the HTTP helper. Each request builds a string map, DES-encrypts
 * sensitive fields (phone, SMS code, MD5 of the password) with keys cut from the view's current
 * UserInfo, adds the access token and posts it through MyOkhttpUtils under a named service. On
 * success most flows build a UserInfo from the response, copy in the app, session and token fields
 * of the view's UserInfo, save it through MyApplication, then notify the view or open the next
 * activity. The WeChat path is a chain: resetPassword or modifyPassword with flag "3" stores the
 * returned userId, addWxRegistered sends it with the WeChat profile, then login_weChat logs in and
 * WxloginSuccess opens the home screen. State shared across calls is the userid field plus the
 * "wxuser" and "userPhone" values read from SharedPreferences.
 */
package com.belredor.taxiuser.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.belredor.taxiuser.activity.GuideActivity;
import com.belredor.taxiuser.activity.IndexActivity;
import com.belredor.taxiuser.activity.PreLandingActivity;
import com.belredor.taxiuser.activity.SetNewPassActivity;
import com.belredor.taxiuser.activity.SetPassWordActivity;
import com.belredor.taxiuser.app.MethodUtil;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.designs.checkpassword.ContextCheckPassWord;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.model.WXBindInfo;
import com.belredor.taxiuser.view.ILoginView;
import com.belredor.taxiuser.view.IUserView;
import com.belredor.taxiuser.widget.update.CustAlertView;
import com.belredor.taxiuser.wxapi.WXEntryActivity;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DESUtils;
import util.MD5Encoder;
import util.SharedPreferencesUtil;

/**
 * Implements IUserView only with empty callbacks and a getUserInfo that returns null. All results
 * of its own requests go to mLoginView, not to these methods.
 */
public class LoginPresenter implements IUserView {

    /**
     * Used to build every request and to start activities. WxloginSuccess casts it to Activity, so
     * it must be an Activity whenever that path runs.
     */
    private Context mContext;
    /**
     * Read on every request for the session key, session secret, access token and authUserId, and
     * told about success, errors and forced logout.
     */
    private ILoginView mLoginView;
    private WXEntryActivity wxEntryActivity;
    /**
     * Parses the appWxBinding string in getWXBinding into a WXBindInfo.
     */
    private Gson mGson = new Gson();
    private UserInfo user;
    /**
     * Log tag shared by all messages in this presenter.
     */
    private String TAG = "PreLandingActivity";
    /**
     * Set only by the PreLandingActivity constructor. preLanding calls it to close the screen
     * after opening the guide.
     */
    private ILoginView.finshActivity finshActivity;

    /**
     * Leaves finshActivity unset. This instance can make requests but cannot close a screen
     * through finshActivity.
     */
    public LoginPresenter(Context context, ILoginView loginView) {
        this.mContext = context;
        this.mLoginView = loginView;
    }

    /**
     * The same activity acts as both the view and the finisher, so preLanding can close it.
     */
    public LoginPresenter(Context context, PreLandingActivity loginView) {
        this.mContext = context;
        this.mLoginView = loginView;
        this.finshActivity = loginView;
    }

    /**
     * @param phone 获取验证码
     */
    public void sendSMSCode(String phone, final String smsType) {
        // Sends a verification code by SMS. Only the success callback gives feedback (a toast);
        // the error and logout callbacks do nothing.
        Log.e("sendCode", "sendSMSCode: " + phone);
        Map<String, String> map = new HashMap<>();
        // The DES key is characters 8–15 of the session key and the second argument is characters
        // 16–23 of the session secret. A key shorter than 16 characters or a secret shorter than
        // 24 makes substring throw before any request is sent. Every encrypted field in this class
        // is sliced the same way.
        map.put("phone", DESUtils.encrypt(phone,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));
        // smsType is passed through as given; the server decides what each value means.
        map.put("smsType", smsType);
        map.put("accessToken", mLoginView.getUserInfo().getAccessToken());
        new MyOkhttpUtils(mContext).postService(map, "sendSMSCode", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                //发送成功
                Log.e("sendCode", "onSuccess: " + object.toString());
                Config.Toast("验证码发送成功");
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void isOutLogin() {

            }
        });
    }

    /**
     * Filled from the "userId" of a reset_password or modifyPassword response when flag is "3",
     * and read by addWxRegistered. It stays null until one of those succeeds, so addWxRegistered
     * must run after them.
     */
    private String userid = null;

    /**
     * 用户注册
     *
     * @param smsCode
     * @param phone
     */
    public void smsCodeRegistered(final String smsCode, final String phone) {
        // Registers with an SMS code. The success branch depends on whether the server reports a
        // linked user.
        Map<String, String> map = new HashMap<>();
        map.put("phone", DESUtils.encrypt(phone,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));
        map.put("smsCode", DESUtils.encrypt(smsCode,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));
        // Registration always sends code type "1", the same value loginSMS uses.
        map.put("smsCodeType", "1");
        map.put("clientId", constants.clientId);
        map.put("accessToken", mLoginView.getUserInfo().getAccessToken());
        new MyOkhttpUtils(mContext).postService(map, "smsCodeRegistered", new MyHttpCallBack() {
            @Override
            public void onSuccess(final JSONObject object) {
                Log.e(TAG, "LoginPresenter:1 " + object);
                // A "userCode" of exactly the string "true" selects the WeChat-binding branch. Any
                // other value takes the plain login branch below.
                if (object.getString("userCode").equals("true")) {
                    // Saves the merged user first and returns the WeChat profile JSON stored under
                    // "wxuser". The profile is parsed on the next line, so that stored value must
                    // be valid JSON.
                    String wxuser = saveLoginWxUserInfo(object, phone);
                    //解析WXuser
                    JSONObject jsonObject = JSONObject.parseObject(wxuser);
                    String city = jsonObject.getString("city");
                    String country = jsonObject.getString("county");
                    String headimgurl = jsonObject.getString("headimgurl");
                    final String nickname = jsonObject.getString("nickname");
                    final String openid = jsonObject.getString("openid");
                    String province = jsonObject.getString("province");
                    String unionid = jsonObject.getString("unionid");
                    List privilege = (List) jsonObject.get("privilege");
                    final String sex = jsonObject.getString("sex");
                    Log.e(TAG, "addWxbangding: " + sex);
                    Map<String, String> bindingParams = new HashMap<>();
                    // appId and accessToken are read back from MyApplication's saved user.
                    // saveLoginWxUserInfo has just written them from the view, so the call order
                    // matters.
                    bindingParams.put("appId", MyApplication.getInstance().readLoginUser().getAppId());
                    bindingParams.put("authUserId", object.getString("authUserId"));
                    bindingParams.put("accessToken", MyApplication.getInstance().readLoginUser().getAccessToken());
                    // authUserId and authTicket come from the registration response, not from the
                    // stored user.
                    bindingParams.put("authTicket", object.getString("authTicket"));
                    Log.e(TAG, "authTicket: " + object.getString("authTicket"));
                    bindingParams.put("openid", openid);
                    bindingParams.put("nickname",nickname);
                    bindingParams.put("sex", sex);
                    bindingParams.put("province", province);
                    bindingParams.put("city", city);
                    bindingParams.put("headimgurl", headimgurl);
                    Log.e(TAG, "LoginPresenter:3 ");

                    // A successful binding goes straight to WxloginSuccess, which opens the home
                    // screen instead of notifying the view.
                    new MyOkhttpUtils(mContext).postService(bindingParams, "addWxBinding", new MyHttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            //添加成功
                            Log.e(TAG, "loginSuccess:loginSuccess " + object);
                            WxloginSuccess();

                        }

                        @Override
                        public void isOutLogin() {
                        }

                        @Override
                        public void onError(String msg) {
                        }
                    });

                } else {
                    // Not linked: the response becomes the saved user, as in loginSMS, and the
                    // view gets loginSuccess.
                    Log.e(TAG, "LoginPresenter:2 " + object);
                    UserInfo login = mLoginView.getUserInfo();
                    UserInfo userInfo = object.toJavaObject(UserInfo.class);
                    userInfo.setAppId(login.getAppId());
                    userInfo.setAppSecret(login.getAppSecret());
                    userInfo.setAccessToken(login.getAccessToken());
                    userInfo.setSessionSecret(login.getSessionSecret());
                    userInfo.setSessionKey(login.getSessionKey());
                    userInfo.setUserPhone(phone);
                    userInfo.setAuthUserId(object.getString("authUserId"));
                    Log.e(TAG, "onSuccess:.setAuthUserId " + object.getString("authUserId"));
                    Log.e(TAG, "onSuccess: " + userInfo);
                    MyApplication.getInstance().saveUserInfo(userInfo);
                    Log.e(TAG, "loginSMS:saveUserInfo ," + userInfo);
                    mLoginView.loginSuccess(object);
                }
            }

            @Override
            public void onError(String msg) {
                mLoginView.error(msg);
            }

            @Override
            public void isOutLogin() {
                mLoginView.outLogin();
            }
        });


    }

    /**
     * Reads the stored WeChat profile before saving, with "" as the default. It then builds a
     * UserInfo from the response, overwrites appId, appSecret, accessToken, session key and secret
     * from the view's UserInfo, and sets the phone and authUserId before saving.
     */
    private String saveLoginWxUserInfo(JSONObject object, String phone) {
        String wxuser = SharedPreferencesUtil.getData(mContext,
                "wxuser", "").toString();
        UserInfo login = mLoginView.getUserInfo();
        UserInfo userInfo = object.toJavaObject(UserInfo.class);
        userInfo.setAppId(login.getAppId());
        userInfo.setAppSecret(login.getAppSecret());
        userInfo.setAccessToken(login.getAccessToken());
        userInfo.setSessionSecret(login.getSessionSecret());
        userInfo.setSessionKey(login.getSessionKey());
        userInfo.setUserPhone(phone);
        userInfo.setAuthUserId(object.getString("authUserId"));
        Log.e(TAG, "onSuccess:.setAuthUserId " + object.getString("authUserId"));
        Log.e(TAG, "onSuccess: " + userInfo);
        MyApplication.getInstance().saveUserInfo(userInfo);
        return wxuser;
    }

    /**
     * 短信登录
     *
     * @param smsCode
     * @param phone
     */
    public void changePasswordSMS(String smsCode, final String phone, final Context context,
                                  final String flag) {
        // Posts to the same login_smsCode service as loginSMS, but the caller's flag becomes
        // smsCodeType and decides the next screen.
        Map<String, String> map = new HashMap<>();
        map.put("phone", DESUtils.encrypt(phone,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));
        map.put("smsCode", DESUtils.encrypt(smsCode,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));
        map.put("smsCodeType", flag);
        map.put("clientId", constants.clientId);
        map.put("accessToken", mLoginView.getUserInfo().getAccessToken());
        new MyOkhttpUtils(mContext).postService(map, "login_smsCode", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // 登录成功
                UserInfo login = mLoginView.getUserInfo();
                UserInfo userInfo = object.toJavaObject(UserInfo.class);
                userInfo.setAppId(login.getAppId());
                userInfo.setAppSecret(login.getAppSecret());
                userInfo.setAccessToken(login.getAccessToken());
                userInfo.setSessionSecret(login.getSessionSecret());
                userInfo.setSessionKey(login.getSessionKey());
                userInfo.setUserPhone(phone);
                MyApplication.getInstance().saveUserInfo(userInfo);
                Log.e(TAG, "changePasswordSMS: saveUserInfo," + userInfo);
                // flag "1" opens SetPassWordActivity and "2" opens SetNewPassActivity. Any other
                // value saves the user and navigates nowhere. The passed context, not mContext,
                // starts them.
                if ("1".equals(flag)) {
                    Intent intent = new Intent(context, SetPassWordActivity.class);
                    context.startActivity(intent);
                } else if ("2".equals(flag)) {
                    Intent intent = new Intent(context, SetNewPassActivity.class);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onError(String msg) {
                mLoginView.error(msg);
            }

            @Override
            public void isOutLogin() {
                mLoginView.outLogin();
            }
        });
    }

    /**
     * Logs in with an SMS code, always as code type "1". On success it saves the merged user and
     * hands the raw response to the view.
     */
    public void loginSMS(String smsCode, final String phone) {
        Log.e(TAG, "loginSMS: " + smsCode);
        Map<String, String> map = new HashMap<>();
        map.put("phone", DESUtils.encrypt(phone,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));
        map.put("smsCode", DESUtils.encrypt(smsCode,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));
        map.put("smsCodeType", "1");
        map.put("clientId", constants.clientId);
        map.put("accessToken", mLoginView.getUserInfo().getAccessToken());
        new MyOkhttpUtils(mContext).postService(map, "login_smsCode", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // 登录成功
                UserInfo login = mLoginView.getUserInfo();
                UserInfo userInfo = object.toJavaObject(UserInfo.class);
                userInfo.setAppId(login.getAppId());
                userInfo.setAppSecret(login.getAppSecret());
                userInfo.setAccessToken(login.getAccessToken());
                userInfo.setSessionSecret(login.getSessionSecret());
                userInfo.setSessionKey(login.getSessionKey());
                userInfo.setUserPhone(phone);
                MyApplication.getInstance().saveUserInfo(userInfo);
                Log.e(TAG, "loginSMS:saveUserInfo ," + userInfo);
                mLoginView.loginSuccess(object);
            }

            @Override
            public void onError(String msg) {
                mLoginView.error(msg);
            }

            @Override
            public void isOutLogin() {
                mLoginView.outLogin();
            }
        });
    }

    /**
     * 密码登录
     */
    public void loginPassWord(String phone, String password) {
        // Logs in with phone and password. Only the phone and the password digest are encrypted;
        // clientId and accessToken go in plain.
        Map<String, String> map = new HashMap<>();
        map.put("phone", DESUtils.encrypt(phone,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));
        map.put("clientId", constants.clientId);
        String passwordMd5 = null;
        try {
            // The password is hashed with MD5 first, and that digest is what gets DES-encrypted.
            passwordMd5 = MD5Encoder.EncoderByMd5(password);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("password", DESUtils.encrypt(passwordMd5,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));
        map.put("accessToken", mLoginView.getUserInfo().getAccessToken());
        new MyOkhttpUtils(mContext).postService(map, "login_password", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // 登录成功
                UserInfo login = mLoginView.getUserInfo();
                UserInfo userInfo = object.toJavaObject(UserInfo.class);
                userInfo.setAppId(login.getAppId());
                userInfo.setAppSecret(login.getAppSecret());
                userInfo.setAccessToken(login.getAccessToken());
                userInfo.setSessionSecret(login.getSessionSecret());
                userInfo.setSessionKey(login.getSessionKey());
                userInfo.setUserPhone(phone);
                // Unlike the SMS login paths, the saved user also gets authUserId from the
                // response.
                userInfo.setAuthUserId(object.getString("authUserId"));
                MyApplication.getInstance().saveUserInfo(userInfo);
                Log.e(TAG, "loginPassWord:saveUserInfo ," + userInfo);

                mLoginView.loginSuccess(object);
            }

            @Override
            public void onError(String msg) {
                mLoginView.error(msg);
            }

            @Override
            public void isOutLogin() {
                mLoginView.outLogin();
            }
        });
    }

    /**
     * 微信登录
     *
     * @param json
     * @param openid
     */
    public void login_weChat(JSONObject json, final String openid) {

        // The json argument is only logged. The request is built from the stored phone, the openid
        // and the session token.
        Log.e(TAG, "login_weChat: " + json);
        // The phone comes from the "userPhone" preference, or "" if none was stored.
        String userPhone = SharedPreferencesUtil.getData(mContext,
                "userPhone", "").toString();
        Map<String, String> map = new HashMap<>();
        map.put("phone", DESUtils.encrypt(userPhone,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));
        map.put("clientId", constants.clientId);

        // openid is sent unencrypted, next to the encrypted phone.
        map.put("openid", openid);
        Log.e(TAG, "onSuccess: " + DESUtils.encrypt(
                null,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));

        map.put("accessToken", mLoginView.getUserInfo().getAccessToken());
        new MyOkhttpUtils(mContext).postService(map, "login_weChat", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // 登录成功
                Log.e(TAG, "onSuccessresult:login_weChat " + object);
                UserInfo login = mLoginView.getUserInfo();

                UserInfo userInfo = object.toJavaObject(UserInfo.class);

                userInfo.setAppId(login.getAppId());
                userInfo.setAuthUserId(object.getString("authUserId"));
                userInfo.setAppSecret(login.getAppSecret());
                userInfo.setAccessToken(login.getAccessToken());
                userInfo.setSessionSecret(login.getSessionSecret());
                userInfo.setSessionKey(login.getSessionKey());
                // The saved phone is the one in the server response, not the stored preference.
                userInfo.setUserPhone(object.getString("userPhone"));
                Log.e(TAG, "login_weChat: " + login);


                Log.e(TAG, "onSuccess: " + login);
                MyApplication.getInstance().saveUserInfo(userInfo);
                Log.e(TAG, "onSuccess:saveUserInfo " + userInfo);

                // Success ends in WxloginSuccess rather than the view's loginSuccess, so the home
                // screen opens and the current activity finishes.
                WxloginSuccess();
            }

            @Override
            public void onError(String msg) {
                mLoginView.error(msg);
            }

            @Override
            public void isOutLogin() {
                mLoginView.outLogin();
            }
        });
    }


    /**
     * 忘记密码
     *
     * @param password 密码
     * @param flag     操作类型
     * @param rsp      微信返回的认证对象字符串
     */
    public void resetPassword(final String password, final String flag, final String rsp) {
        // Validates the new password with ContextCheckPassWord. If it fails, a single-button alert
        // shows getWrongMsg and the method returns before any request.
        ContextCheckPassWord checkTest = ContextCheckPassWord.getInstance(password);
        boolean canNext = checkTest.Check();
        if (!canNext) {
            final CustAlertView custAlertView = CustAlertView.getInstance(mContext);
            custAlertView.setIsSingle(true);
            custAlertView.setMessage(checkTest.getWrongMsg());
            custAlertView.setTitle("提示");
            custAlertView.setSingleButtonText("确定");
            custAlertView.setSingleButtonOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    custAlertView.dismiss();
                }
            });
            custAlertView.show();
            return;
        }
        // The map carries only the encrypted digest, authUserId and token, so the view's UserInfo
        // must already hold authUserId from an earlier login.
        Map<String, String> map = new HashMap<>();
        String passwordMd5 = null;
        try {
            passwordMd5 = MD5Encoder.EncoderByMd5(password);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("password", DESUtils.encrypt(passwordMd5,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));
        map.put("authUserId", mLoginView.getUserInfo().getAuthUserId());
        map.put("accessToken", mLoginView.getUserInfo().getAccessToken());
        new MyOkhttpUtils(mContext).postService(map, "reset_password", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.e(TAG, "resetPassword: 4");
                Log.e(TAG, "onSuccess: " + object + "||" + flag);
                // flag "1" reports a login to the view; "2" marks the app as logged out; "3" keeps
                // the response's userId and continues the WeChat registration with rsp. Any other
                // flag makes success do nothing.
                if ("1".equals(flag)) {
                    mLoginView.loginSuccess(object);
                } else if ("2".equals(flag)) {
                    MyApplication.getInstance().updataIsOutLogin(true);
                } else if ("3".equals(flag)) {
                    userid = object.getString("userId");
                    addWxRegistered(rsp);
                }
            }

            @Override
            public void onError(String msg) {
                mLoginView.error(msg);
            }

            @Override
            public void isOutLogin() {
                mLoginView.outLogin();
            }
        });
    }

    /**
     * 新密码
     *
     * @param password 密码
     * @param flag     操作类型
     * @param rsp      微信返回信息
     */
    public void modifyPassword(final String password, final String flag, final String rsp) {
        // Does the same as resetPassword but checks the password with MethodUtil.isLetterDigit and
        // shows the constants.passwordLimit toast on failure.
        Log.e(TAG, "resetPassword: 1");
        if (!MethodUtil.isLetterDigit(password)) {
            Config.Toast(constants.passwordLimit);
            return;
        }
        Log.e(TAG, "resetPassword: 2");
        Map<String, String> map = new HashMap<>();
        String passwordMd5 = null;
        try {
            passwordMd5 = MD5Encoder.EncoderByMd5(password);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "resetPassword: 3");
        Log.e(TAG, "resetPassword: " + mLoginView.getUserInfo().getAuthUserId());
        map.put("password", DESUtils.encrypt(passwordMd5,
                mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));
        map.put("authUserId", mLoginView.getUserInfo().getAuthUserId());
        map.put("accessToken", mLoginView.getUserInfo().getAccessToken());
        // The stored phone is added in plain, not DES-encrypted like elsewhere; "" if nothing was
        // saved.
        map.put("phone", SharedPreferencesUtil.getData(mContext, "userPhone", "").toString());
        Log.e(TAG, "resetPassword:rsp " + rsp + "||" + flag);
        Log.e(TAG, "resetPassword: 4");
        new MyOkhttpUtils(mContext).postService(map, "modifyPassword", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.e(TAG, "resetPassword: 4");
                Log.e(TAG, "onSuccess: " + object + "||" + flag);
                // Two separate if statements, but the flag values cannot match more than one, so
                // the outcome is the same as in resetPassword.
                if ("1".equals(flag)) {
                    mLoginView.loginSuccess(object);
                }
                if ("2".equals(flag)) {

                    MyApplication.getInstance().updataIsOutLogin(true);
                } else if ("3".equals(flag)) {
                    userid = object.getString("userId");
                    addWxRegistered(rsp);
                }
            }

            @Override
            public void onError(String msg) {
                mLoginView.error(msg);
            }

            @Override
            public void isOutLogin() {
                mLoginView.outLogin();
            }
        });
    }

    /**
     * POST 微信信息
     *
     * @param wxuser 返回的微信对象
     */
    public void addWxRegistered(final String wxuser) {

        // Sends the WeChat profile to link it to the userId saved by the preceding password call.
        Map<String, String> map = new HashMap<>();
        // wxuser must be a JSON object holding at least openid, nickname, sex and headimgurl.
        JSONObject jsonObject = JSONObject.parseObject(wxuser);
        final String city = jsonObject.getString("city");
        String country = jsonObject.getString("county");
        final String headimgurl = jsonObject.getString("headimgurl");
        final String nickname = jsonObject.getString("nickname");
        final String openid = jsonObject.getString("openid");
        String province = jsonObject.getString("province");
        String unionid = jsonObject.getString("unionid");
        List privilege = (List) jsonObject.get("privilege");
        // sex is read as an integer and sent as its decimal text, for example 1 becomes "1".
        final int sex = jsonObject.getInteger("sex");

        // appId, authUserId and accessToken come from MyApplication's saved user, not from the
        // view.
        map.put("appId", MyApplication.getInstance().readLoginUser().getAppId());
        map.put("authUserId", MyApplication.getInstance().readLoginUser().getAuthUserId());
        map.put("accessToken", MyApplication.getInstance().readLoginUser().getAccessToken());
        map.put("openid", openid);
        map.put("nickname", nickname);
        map.put("sex", sex + "");
        map.put("headimgurl", headimgurl);
        map.put("userId", userid);
        Log.e(TAG, "onSuccess+++++++++++++: " + userid);

        new MyOkhttpUtils(mContext).postService(map, "addWxRegistered", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                //添加微信注册成功
                Log.e(TAG, "onSuccess: " + result);
                // Logs the userId that was sent.
                Log.e(TAG, "userid:final " + userid);

                // The WeChat login's success opens the home screen and finishes this one.
                login_weChat(null, openid);
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void isOutLogin() {

            }
        });

    }

    /**
     * 微信登录回调
     */
    public void WxloginSuccess() {
        // Clears the logged-out and first-run flags before the home screen opens, so the next
        // launch starts as signed in.
        MyApplication.getInstance().updataIsOutLogin(false);
        MyApplication.getInstance().updateIsFirst(false);
        // Opens IndexActivity on top and then finishes the current screen.
        mContext.startActivity(new Intent(mContext, IndexActivity.class));
        ((Activity) mContext).finish();
    }


    /**
     * 预着陆
     *
     * @param phone
     */
    public void preLanding(String phone) {
        // Checks the phone before full login. It only sends a request when the view already holds
        // a session.
        Map<String, String> map = new HashMap<>();

        // With no UserInfo, or no session key, nothing is sent: the guide screen opens and
        // finshActivity closes this one. Only the key is checked, so the secret is taken to be
        // present whenever the key is.
        if (mLoginView.getUserInfo() != null) {
            if (mLoginView.getUserInfo().getSessionKey() != null) {
                map.put("phone", DESUtils.encrypt(phone,
                        mLoginView.getUserInfo().getSessionKey().substring(8, 16),
                        mLoginView.getUserInfo().getSessionSecret().substring(16, 24)));

                map.put("accessToken", mLoginView.getUserInfo().getAccessToken());
                // The raw pre_login response goes to loginSuccess, and the view decides what comes
                // next.
                new MyOkhttpUtils(mContext).postService(map, "pre_login", new MyHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Log.e(TAG, "preLandingresult: " + object);
                        mLoginView.loginSuccess(object);
                    }

                    @Override
                    public void onError(String msg) {
                        mLoginView.error(msg);
                    }

                    @Override
                    public void isOutLogin() {
                        mLoginView.outLogin();
                    }
                });

            } else {
                mContext.startActivity(new Intent(mContext, GuideActivity.class));
                finshActivity.finsh();
            }
        } else {
            mContext.startActivity(new Intent(mContext, GuideActivity.class));
            finshActivity.finsh();
        }


    }


    /**
     * 查询微信信息
     */
    public void getWXBinding(String userId) {

        // Loads the account's WeChat binding and copies its name, sex and head image into the user
        // profile.
        Map<String, String> map = new HashMap<>();
        // userId is sent in plain alongside the token.
        map.put("userId", userId);
        map.put("accessToken", mLoginView.getUserInfo().getAccessToken());

        new MyOkhttpUtils(mContext).postService(map, "getWxBinding", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {//更新个人信息

                // appWxBinding arrives as a JSON string inside the response and is parsed with
                // Gson. If it is absent, an error toast is shown and nothing else happens.
                String appWxBinding = object.getString("appWxBinding");
                Log.e("LoginPresent", "onWXBinding: onWXBinding" + appWxBinding);
                if (appWxBinding != null) {
                    WXBindInfo wxBindInfo = mGson.fromJson(appWxBinding, WXBindInfo.class);
                    Log.e("LoginPresent", "wxBindInfo: " + wxBindInfo.toString());
                    String awbNickname = wxBindInfo.getAwbNickname();//微信名字
                    String awbSex = wxBindInfo.getAwbSex();//微信性别
                    String awbHeadimgurl = wxBindInfo.getAwbHeadimgurl();//微信头像
                    // This map shadows the outer one. Binding fields are renamed to the profile
                    // names auName, auSex and auHeadPic.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("auName", awbNickname);
                    map.put("auSex", "" + awbSex);
                    // An empty or null head image URL is sent as "".
                    if (!TextUtils.isEmpty(awbHeadimgurl)) {
                        map.put("auHeadPic", awbHeadimgurl);
                    } else {
                        map.put("auHeadPic", "");
                    }

                    // The updateUser response goes to the view as upDataUserInfoSuccess or
                    // onResultError.
                    new MyOkhttpUtils(mContext).postService(map, "updateUser",
                            new MyHttpCallBack() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    mLoginView.upDataUserInfoSuccess(object);
                                    Log.e("tag", "upDataUserInfo: " + object.toString());
                                }

                                @Override
                                public void onError(String msg) {
                                    mLoginView.onResultError(msg);
                                }

                                @Override
                                public void isOutLogin() {
                                    mLoginView.outLogin();
                                }
                            });
                    // The success toast shows as soon as updateUser is posted, before its reply
                    // arrives.
                    Config.Toast("更新数据成功");

                } else {
                    Config.Toast("数据异常请重试");
                }


            }

            @Override
            public void onError(String msg) {
                mLoginView.onResultError(msg);
            }

            @Override
            public void isOutLogin() {
                mLoginView.outLogin();
            }
        });

    }

    /**
     * These IUserView methods have no body. This class does not act as a view itself.
     */
    @Override
    public void onResultSuccess(JSONObject result) {

    }

    @Override
    public void onResultError(String result) {

    }

    @Override
    public void upDataUserInfoSuccess(JSONObject result) {

    }

    @Override
    public void outLogin() {

    }

    @Override
    public UserInfo getUserInfo() {
        // Always returns null. Session data for requests is read from mLoginView, never from here.
        return null;
    }

    @Override
    public void onWXBinding(JSONObject object) {

    }
}
