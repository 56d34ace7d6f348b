/*
 * Sends a WeChat authorization request for the snsapi_userinfo scope, which lets WXEntryActivity
 * fetch the profile afterwards, with the package name as the state value. The call returns
 * immediately; the result arrives only through WXEntryActivity.
 */
package com.belredor.taxiuser.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a WeChat login. WeChat answers through WXEntryActivity, which turns the code into the
 * user's profile and posts it on the "com.belredor.taxiuser.uploadwxinfo" tag.
 */
public class WXLoginApi {
    /**
     * WeChat open-platform app id and secret: placeholders, like the other SDK keys of this app.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static void login(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = activity.getPackageName();
        api.sendReq(req);
    }
}
