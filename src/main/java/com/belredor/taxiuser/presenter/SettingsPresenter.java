/*
 * Handles logging out from the settings screen. outLogin first shows a two-button confirmation
 * dialog that cannot be cancelled; only a tap on the second button posts login_out with the
 * current credentials. On success the application-wide logged-out flag is set before the view is
 * told. Anything that reads that flag during outLoginSuccess therefore already sees it set.
 */
package com.belredor.taxiuser.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.view.ISettingsView;

import java.util.HashMap;

/**
 * 设置
 */

public class SettingsPresenter {

    private ISettingsView settingsView;
    private Context mContext;

    public SettingsPresenter(ISettingsView settingsView, Context mContext) {
        this.settingsView = settingsView;
        this.mContext = mContext;
    }

    public void outLogin() {

        AlertView alertView = new AlertView("提示", "确定退出登录？", null,
                new String[]{"取消", "确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the first button, "取消", so any other position confirms. Tapping
                // position 0 sends no request.
                if (position != 0) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("accessToken", settingsView.getUserInfo().getAccessToken());
                    Log.e("Setting", "ISettingsView: " + settingsView.getUserInfo().getAuthUserId());
                    hashMap.put("authUserId", settingsView.getUserInfo().getAuthUserId());
                    MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(mContext);
                    okhttpUtils.postService(hashMap, "login_out", new MyHttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            Log.e("Setting", "onSuccess: " + result);
                            MyApplication.getInstance().updataIsOutLogin(true);
                            settingsView.outLoginSuccess();
                        }

                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void isOutLogin() {
                            // If the server says the session is already invalid, this goes to the
                            // view's general logout path instead of outLoginSuccess, and the
                            // application flag above is not set.
                            settingsView.outLogin();
                        }
                    });


                }

            }
        });
        alertView.setCancelable(false);
        alertView.show();

    }
}
