/*
 * Receives WeChat's callbacks in a short-lived activity. onCreate and onNewIntent hand the intent
 * to the SDK, which calls onReq or onResp, and both paths finish the activity. A successful login
 * starts loadUserInfo on a worker thread with the application context, because the activity is
 * gone before the two HTTP calls return. The profile is saved and posted on the main thread, while
 * failures are only logged.
 */
package com.belredor.taxiuser.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.wxapi.bean.WXUserInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.simple.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import util.SharedPreferencesUtil;

/**
 * The screen WeChat calls back after a login or a share (WXPayEntryActivity, for payments, shares
 * its intent handling).
 * Login: the code is exchanged at WeChat's sns API for the user's profile, which is stored as JSON
 * under "wxuser" and posted on the "com.belredor.taxiuser.uploadwxinfo" tag.
 * Share: whether it succeeded is posted on the "share_success_in_wx" tag.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXLoginApi.APP_ID, false);
        // handleIntent returns false for an intent that is not a WeChat message; the activity then
        // closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest callback when the running activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Uses the application context because this activity finishes at the end of
                // onResp, long before the thread ends.
                loadUserInfo(getApplicationContext(), ((SendAuth.Resp) resp).code);
            } else {
                // Any errCode other than ERR_OK, such as a cancelled or denied login, ends here
                // with no event posted.
                Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show();
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Posts a Boolean that is true only for ERR_OK; cancel and failure both post false.
            EventBus.getDefault().post(resp.errCode == BaseResp.ErrCode.ERR_OK, "share_success_in_wx");
        }
        // Runs for every response type, including ones handled by neither branch.
        finish();
    }

    /**
     * code -> access_token and openid -> profile, off the main thread; the result is stored and
     * posted on the main thread. WeChat's sns API is reached at the "wechat.api.url" system
     * property.
     */
    private static void loadUserInfo(final Context context, final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the sns base URL from a system property, falling back to the fixed
                    // default when it is not set.
                    String apiUrl = System.getProperty("wechat.api.url", "https://api.weixin.qq.com");
                    OkHttpClient client = new OkHttpClient();
                    JSONObject token = JSONObject.parseObject(get(client, apiUrl + "/sns/oauth2/access_token?appid="
                            + WXLoginApi.APP_ID + "&secret=" + WXLoginApi.APP_SECRET + "&code=" + code
                            + "&grant_type=authorization_code"));
                    final String userJson = get(client, apiUrl + "/sns/userinfo?access_token="
                            + token.getString("access_token") + "&openid=" + token.getString("openid"));
                    final WXUserInfo userInfo = JSONObject.parseObject(userJson, WXUserInfo.class);
                    // An error reply has no openid. Throwing sends the raw reply to the log
                    // instead of storing it or posting it.
                    if (userInfo.getOpenid() == null) {
                        throw new IllegalStateException(userJson);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Stores the full JSON reply, not the bean, so profile fields beyond
                            // openid are kept.
                            SharedPreferencesUtil.saveData(context, "wxuser", userJson);
                            EventBus.getDefault().post(userInfo, "com.belredor.taxiuser.uploadwxinfo");
                        }
                    });
                } catch (Exception e) {
                    // Failures only reach the log; listeners on the login tag get no event.
                    Log.e(TAG, "loadUserInfo: ", e);
                }
            }
        }).start();
    }

    private static String get(OkHttpClient client, String url) throws Exception {
        // A blocking call, made only from loadUserInfo's worker thread. Non-2xx bodies are
        // returned too, and the finally releases the connection even if reading the body throws.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
