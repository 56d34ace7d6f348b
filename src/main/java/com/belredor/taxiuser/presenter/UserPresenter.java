/*
 * Loads and updates the signed-in user's profile and handles WeChat account binding. Most calls
 * read credentials from the IUserView, post a small form through a new MyOkhttpUtils and route the
 * results back to the view. addWxbangding instead takes credentials from the application's stored
 * login user and the WeChat profile from shared preferences, and reports only through a broadcast
 * and toasts. upDataUserInfo and upData send identical requests and differ only in what happens
 * after success.
 */
package com.belredor.taxiuser.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.view.IUserView;

import java.util.HashMap;
import java.util.List;

import util.SharedPreferencesUtil;

/**
 * 个人中心--个人信息
 */

public class UserPresenter {
    private IUserView view;
    private Context context;
    private String TAG = "UserPresenter";

    public UserPresenter(IUserView view, Context context) {
        this.context = context;
        this.view = view;

    }

    public void getUserInfo() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("authUserId", view.getUserInfo().getAuthUserId());
        paramsMap.put("accessToken", view.getUserInfo().getAccessToken());
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(context);
        okhttpUtils.postService(paramsMap, "get_userDetail", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e(TAG, "getUserInfo: " + result);
                view.onResultSuccess(result);
            }

            @Override
            public void onError(String error) {
                view.onResultError(error);
            }

            @Override
            public void isOutLogin() {
                view.outLogin();
            }
        });
    }

    //获取微信绑定信息
    public void getWXBinding() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("authUserId", view.getUserInfo().getAuthUserId());
        paramsMap.put("accessToken", view.getUserInfo().getAccessToken());
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(context);
        okhttpUtils.postService(paramsMap, "getWxBinding", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Binding info has its own view method, while errors share onResultError with
                // getUserInfo.
                view.onWXBinding(result);
                Log.e(TAG, "getWXBinding: " + result);

            }

            @Override
            public void onError(String error) {
                view.onResultError(error);
            }

            @Override
            public void isOutLogin() {
                view.outLogin();
            }
        });
    }

    // 微信绑定

    public void addWxbangding() {
        HashMap<String, String> hashMap = new HashMap<>();

        // The WeChat profile is read as JSON text stored under the "wxuser" preference, and its
        // fields are read by name.
        JSONObject jsonObject = JSONObject.parseObject(SharedPreferencesUtil.getData(context, "wxuser", "").toString());
        String city = jsonObject.getString("city");
        String county = jsonObject.getString("county");
        String headimgurl = jsonObject.getString("headimgurl");
        String nickname = jsonObject.getString("nickname");
        String openid = jsonObject.getString("openid");
        String province = jsonObject.getString("province");
        String unionid = jsonObject.getString("unionid");
        List privilege = (List) jsonObject.get("privilege");
        String sex = jsonObject.getString("sex");

        Log.e(TAG, "addWxbangding: " + sex);

        // Credentials here come from MyApplication's stored login user, not from the view, and the
        // request also carries that user's app id.
        hashMap.put("appId", MyApplication.getInstance().readLoginUser().getAppId());
        hashMap.put("authUserId", MyApplication.getInstance().readLoginUser().getAuthUserId());
        hashMap.put("accessToken", MyApplication.getInstance().readLoginUser().getAccessToken());
        hashMap.put("openid", openid);
        hashMap.put("nickname", nickname);
        hashMap.put("sex", sex);
        hashMap.put("province", province);
        hashMap.put("city", city);
        hashMap.put("headimgurl", headimgurl);
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(context);

        okhttpUtils.postService(hashMap, "addWxBinding", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e(TAG, "onSuccess111: " + result);
                String msg = result.getString("msg");
                // Success is judged by the msg field alone. "success" broadcasts the "authlogin"
                // action and shows the bound message; any other msg is shown as the already-bound
                // notice.
                if (msg.equals("success")) {
                    Intent intent = new Intent();
                    intent.setAction("authlogin");
                    context.sendBroadcast(intent);
                    Config.Toast("绑定成功");
                } else {
                    Config.Toast("此微信已经和其他用户进行绑定，请先解除绑定！");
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
     * 用户信息更新数据
     */
    public void upDataUserInfo(String name, String sex, String headPic) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("auName", name);
        // String concatenation turns a null sex into the text "null" rather than leaving the field
        // out.
        paramsMap.put("auSex", sex + "");
        // TextUtils.isEmpty treats both null and "" as empty, so auHeadPic is always present and
        // is sent as an empty string when no picture was given.
        if (!TextUtils.isEmpty(headPic)) {
            paramsMap.put("auHeadPic", headPic);
        } else {
            paramsMap.put("auHeadPic", "");
        }
        paramsMap.put("authUserId", view.getUserInfo().getAuthUserId());
        paramsMap.put("accessToken", view.getUserInfo().getAccessToken());
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(context);
        okhttpUtils.postService(paramsMap, "updateUser", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The view receives the server reply here, unlike in upData below.
                view.upDataUserInfoSuccess(result);
                Log.e(TAG, "upDataUserInfo: " + result.toString());
            }

            @Override
            public void onError(String error) {
                view.onResultError(error);
            }

            @Override
            public void isOutLogin() {
                view.outLogin();
            }
        });


    }
    /**
     * Sends the same updateUser request as upDataUserInfo, but success only shows a toast and
     * never calls the view, so the screen is not refreshed from the reply.
     */
    public void upData(String name, String sex, String headPic) {

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("auName", name);
        paramsMap.put("auSex", sex + "");
        if (!TextUtils.isEmpty(headPic)) {
            paramsMap.put("auHeadPic", headPic);
        } else {
            paramsMap.put("auHeadPic", "");
        }
        paramsMap.put("authUserId", view.getUserInfo().getAuthUserId());
        paramsMap.put("accessToken", view.getUserInfo().getAccessToken());
        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(context);
        okhttpUtils.postService(paramsMap, "updateUser", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Config.Toast("更新数据成功");
                Log.e(TAG, "upDataUserInfo: " + result.toString());
            }

            @Override
            public void isOutLogin() {

            }

            @Override
            public void onError(String error) {

            }
        });


    }

}
