/*
 * Sends form POST requests to one fixed base URL and routes each reply by its result code. The
 * caller's parameters are sent with the service name, platform and app version added. Each
 * instance remembers the parameters, service name and callback of the first request it sends. When
 * the server answers -1003, getAccessToken fetches a new token, refreshTicket may renew the auth
 * ticket, and the remembered request is posted again carrying the new values. The activity that is
 * current at construction is kept for the dialogs some codes show, so a second request on the same
 * instance is never the one replayed.
 */
package com.belredor.taxiuser.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.igexin.sdk.PushManager;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.CallConfirmActivity;
import com.belredor.taxiuser.activity.IndexActivity;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.model.BasePojo;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.presenter.LoginPresenter;
import com.belredor.taxiuser.widget.dialog.CustomDialog;
import com.belredor.taxiuser.widget.update.CustAlertView;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import util.ActivityManager;
import util.DESUtils;
import util.MD5Encoder;
import com.zhy.http.okhttp.OkHttpUtils;

public class MyOkhttpUtils {

    /**
     * Holds the first request's map by reference, so the token and ticket steps below write into
     * the caller's own map before replaying it.
     */
    private Map<String, String> mParams = null;
    private MyHttpCallBack mCallBack;
    private String mServiceName;
    private boolean isFirst = true;
    private AlertView alertViewPhone;
    private LoginPresenter loginPresenter;
    /**
     * Captured once, when the instance is built. Later dialogs attach to this activity even if
     * another one is in front by the time the reply arrives.
     */
    final Activity mActivity = ActivityManager.getCurrentActivity();
    private String TAG = "MyOkhttpUtils";
    private Context mContext;
    private AlertDialog.Builder builder;
    private AlertDialog alert;
    private View view_custom;
    private AlertView alertView;
    /**
     * Field initializers run in declaration order, so mActivity is already set when this dialog is
     * created.
     */
    private CustAlertView custAlertView = CustAlertView.getInstance(mActivity);

    public MyOkhttpUtils(Context context) {
        this.mContext = context;

    }

    /**
     * post请求service
     */
    public void postService(Map<String, String> params,
                            String serviceName,
                            final MyHttpCallBack callback) {

        //保存请求需要的参数
        Log.e(TAG,"执行第一步操作");
        // Only the first call saves state. The token and ticket requests made through this same
        // instance therefore leave the saved request intact for the replay.
        if (this.mParams == null) {
            Log.e(TAG,"mParams执行一次");
            this.mParams = params;
            this.mCallBack = callback;
            this.mServiceName = serviceName;
        }
        // This local PostFormBuilder hides the AlertDialog.Builder field of the same name inside
        // this method.
        PostFormBuilder builder = OkHttpUtils.post().url(constants.baseUrl);

        //循环添加请求参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParams(entry.getKey(), entry.getValue());
            Log.e(TAG, "postService: "+ entry.getKey());
        }
        Log.e(TAG,"mParams执行遍历一次");
        // These three fields are added after the caller's parameters on every request, including
        // the token and ticket requests.
        builder.addParams("service", serviceName);
        builder.addParams("platform", "3");
        builder.addParams("version", MyApplication.getInstance().getVesion());
        Log.e(TAG, "postService: "+ builder);
        try {
            builder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "WxPay_onError: "+e );
                    // Network failures go to this call's own callback, while the server error
                    // codes further down go to the saved first callback mCallBack.
                    callback.onError("请检查网络");
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e(TAG, "postService:onResponse: "+response+"||"+id);
                    System.out.println("WxPay_onResponse"+response);
                    BasePojo basePojo = JSON.parseObject(response, BasePojo.class);

                    // The cast below needs the data field to be a JSON object or absent. Every
                    // successful reply also toasts the server's message.
                    if (basePojo.success()) {
                        //响应值 json格式
                        JSONObject jsonObject = (JSONObject) basePojo.data;
                        Config.Toast(basePojo.msg);
                        Log.e(TAG, "postService:onResponse+++BasePojo: "+response+"*-*"+basePojo+"----"+jsonObject);
                        try {
                            //执行回调
                            callback.onSuccess(jsonObject);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.e(TAG, "----------------:" + basePojo.code+"");
                        // The token is renewed and the saved request is replayed. No callback
                        // hears about this failed attempt, and the replay's result reaches
                        // mCallBack.
                        if (basePojo.code.equals("-1003")) { //token失效
                            getAccessToken();
                            return;
                        } else if (basePojo.code.equals("-9002")) {
                            try {
                                PushManager.getInstance().checkManifest(MyApplication.getInstance());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // These three codes all mean the session is gone, and they go to the saved
                        // callback as a logout.
                        if (basePojo.code.equals("-1015") || basePojo.code.equals("-1004")
                                || basePojo.code.equals("-1014")) {
                            Log.e(TAG, "onResponse: basePojo"+basePojo );
                            mCallBack.isOutLogin();
                            return;
                        }
                        // This code shows a dialog only, and neither callback is called.
                        if (basePojo.code.equals("-1027")) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                            builder.setTitle(R.string.prompt);
                            builder.setMessage("此微信已经和其他用户进行绑定，请先解除绑定!");
                            builder.setNegativeButton(R.string.confirm, null);
                            builder.create().show();
                            return;
                        }
                        // This case is handled only while the app is in the foreground. In the
                        // background it returns without any callback.
                        if (basePojo.code.equals("-6666")) {
                            if (MyApplication.getInstance().isForeground){
                                // This assumes the captured activity is a CallConfirmActivity. If
                                // it is not, the ClassCastException is caught below, so neither
                                // the price reset nor the dialog happens.
                                try {
                                    ((CallConfirmActivity)mActivity).getPriceTv().setText("--");
                                    ((CallConfirmActivity)mActivity).getPriceLL().setOnClickListener(null);
                                    custAlertView.setCancelText("下次再说");
                                    custAlertView.setMessage("您的此次出行需要拨打客服电话下单");
                                    custAlertView.setPositionText("呼叫客服");
                                    custAlertView.setPoisitionOnclick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Config.call("5550100");
                                        }
                                    });
                                    custAlertView.show();
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            return;
                        }
                        // Any other failure code passes the server message to the saved first
                        // callback.
                        mCallBack.onError(basePojo.msg);
                    }
                }
            });
        }catch (Exception e)
        {
            // Exceptions thrown while building or starting the request are only logged, and no
            // callback fires.
            Log.e("请求错误>>>","----------------:" + e);
        }

    }

    /**
     * 重新获取token，成功后重发保存的请求
     */
    public void getAccessToken() {
        // This relies on postService having already saved a request on this instance. Otherwise
        // the token request itself becomes the saved request and is the one replayed.
        Log.e(TAG, "重新获取token");
        MyApplication mApplication = MyApplication.getInstance();
        final UserInfo userInfo = mApplication.readLoginUser();
        HashMap<String, String> accessTokenParams = new HashMap<String, String>();
        // The timestamp is 14 digits in local time. The same string is sent and also signed, so
        // the two must match.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        accessTokenParams.put("timestamp", timeStamp);
        accessTokenParams.put("appId", userInfo.getAppId());
        try {
            // The signature is MD5 of appId, appSecret and the timestamp concatenated. If hashing
            // throws, the request is still sent without a signature.
            accessTokenParams.put("signature",
                    MD5Encoder.EncoderByMd5(userInfo.getAppId() + userInfo.getAppSecret() + timeStamp));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // mParams is already set, so this call does not overwrite the saved request or its
        // callback.
        postService(accessTokenParams,
                "oAuth_getAccessToken", new MyHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.e(TAG, "获取token成功");
                        userInfo.setAccessToken(jsonObject.getString("accessToken"));
                        userInfo.setSessionKey(jsonObject.getString("sessionKey"));
                        userInfo.setSessionSecret(jsonObject.getString("sessionSecret"));
                        // Putting the new token into the saved map is what makes the replay carry
                        // it.
                        MyOkhttpUtils.this.mParams.put("accessToken", jsonObject.getString("accessToken"));
                        MyApplication.getInstance().saveUserInfo(userInfo);
                        Log.e(TAG, "onSuccess:AccessToken() updated");
                        if (MyApplication.getInstance().isOutLogin()){
                            Log.e(TAG, "登录状态" );
                            MyOkhttpUtils.this.mParams.put("clientId", constants.clientId);
                            // The DES key is characters 8 to 15 of sessionKey and the IV argument
                            // is characters 16 to 23 of sessionSecret. sessionKey must be at least
                            // 16 characters and sessionSecret at least 24, or substring throws.
                            String phoneEnString = DESUtils.encrypt(IndexActivity.loginPhone, userInfo.getSessionKey().substring(8, 16), userInfo.getSessionSecret().substring(16, 24));
                            MyOkhttpUtils.this.mParams.put("phone",phoneEnString );
                            // The replay goes to the saved callback, whose result is delivered
                            // through postService as usual.
                            postService(mParams,mServiceName,mCallBack);
                        }else {
                            Log.e(TAG, "退出状态" );
                            // In this branch the saved request is replayed only after the ticket
                            // refresh succeeds.
                            refreshTicket(jsonObject.getString("accessToken"));
                        }

                    }

                    // Network failures of the token request end here silently. Server error codes
                    // on it are sent to the saved callback instead.
                    @Override
                    public void onError(String errorMsg) {

                    }

                    @Override
                    public void isOutLogin() {

                    }
                });
    }

    /**
     * 刷新票据
     */
    public void refreshTicket(final String accessToken) {
        Log.e(TAG, "刷新验证票");
        final MyApplication mApplication = MyApplication.getInstance();
        final UserInfo userInfo = mApplication.readLoginUser();
        HashMap<String, String> refreshTicketParams = new HashMap<String, String>();
        Log.e(TAG, "getAuthTicket");
        // The ticket and authUserId are read from the stored user, so a login must have saved them
        // first.
        refreshTicketParams.put("ticket", userInfo.getAuthTicket());
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        refreshTicketParams.put("timestamp", timeStamp);
        try {
            // This signature orders its parts differently from the token request: authUserId, then
            // the timestamp, then sessionSecret.
            refreshTicketParams.put(
                    "signature",
                    MD5Encoder.EncoderByMd5(userInfo.getAuthUserId() + timeStamp
                            + userInfo.getSessionSecret()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        refreshTicketParams.put("authUserId", userInfo.getAuthUserId());
        // This is the token just obtained in getAccessToken, not the one on the stored user (saved
        // just before, so the values match).
        refreshTicketParams.put("accessToken", accessToken);
        postService(refreshTicketParams,
                "refresh_ticket", new MyHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.e(TAG, "刷新验证票成功");
                        userInfo.setAuthTicket(jsonObject.getString("authTicket"));
                        userInfo.setAuthUserId(jsonObject.getString("authUserId"));
                        MyApplication.getInstance().saveUserInfo(userInfo);
                        Log.e(TAG, "refreshTicket:saveUserInfo "+String.valueOf(userInfo));
                        // Only authUserId is refreshed in the saved map. The new authTicket goes
                        // to the stored user, not into the replayed parameters.
                        MyOkhttpUtils.this.mParams.put("authUserId",jsonObject.getString("authUserId"));
                        // This replays the remembered first request with the original service name
                        // and callback.
                        postService(MyOkhttpUtils.this.mParams, MyOkhttpUtils.this.mServiceName, MyOkhttpUtils.this.mCallBack);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Only network failures of the ticket request reach here, and they are
                        // logged without notifying the saved callback.
                        Log.e("error:::",errorMsg);
                    }

                    @Override
                    public void isOutLogin() {

                    }
                });
    }

}
