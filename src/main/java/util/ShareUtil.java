/*
 * Shares to WeChat through the open SDK. The constructor registers the app id, and share2weixin
 * builds a text or web-page message from the saved URL and sends it to the chosen scene.
 */
package util;

import android.content.Context;
import android.text.TextUtils;

import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.wxapi.WXLoginApi;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享到微信（微信开放平台 SDK）。分享的网页是服务器下发并保存的 "about_us" 地址，
 * 还没有地址时分享文字。分享结果由 WXEntryActivity 收到。
 */
public class ShareUtil {
    private IWXAPI api;
    private Context context;

    public ShareUtil(Context context, UserInfo userInfo) {
        // The false argument turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(context, WXLoginApi.APP_ID, false);
        api.registerApp(WXLoginApi.APP_ID);
        this.context = context;
    }

    /**
     * @param flag 0 好友会话，1 朋友圈，2 收藏
     */
    public void share2weixin(int flag, String title, String description) {
        // The String default makes getData return a String, which is "" when nothing was saved.
        String url = SharedPreferencesUtil.getData(context, "about_us", "").toString();
        WXMediaMessage msg;
        if (TextUtils.isEmpty(url)) {
            // A text message has no title field, so the title goes into the text on its own line.
            msg = new WXMediaMessage(new WXTextObject(title + "\n" + description));
        } else {
            msg = new WXMediaMessage(new WXWebpageObject(url));
            msg.title = title;
        }
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A transaction tag taken from the clock makes each request distinct, so its answer can be
        // matched to it.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        // Any flag other than 1 or 2 falls back to the chat session.
        if (flag == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (flag == 2) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }
}
