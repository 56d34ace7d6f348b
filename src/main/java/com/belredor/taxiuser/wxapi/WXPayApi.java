/*
 * Copies the server's pay fields unchanged into a PayReq and sends it to WeChat, first registering
 * the order's own appid. Nothing is checked or signed here, so sign must already match exactly
 * these values. The call returns immediately; the result arrives only through WXPayEntryActivity.
 */
package com.belredor.taxiuser.wxapi;

import android.content.Context;

import com.belredor.taxiuser.wxapi.bean.PayModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands an order's payment to WeChat. WeChat answers through WXPayEntryActivity, which stores the
 * outcome under "WXPayResult" for the screen hosting the pay sheet.
 */
public class WXPayApi {

    public static void pay(Context context, PayModel model) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, model.getAppid(), false);
        api.registerApp(model.getAppid());
        PayReq req = new PayReq();
        req.appId = model.getAppid();
        req.partnerId = model.getPartnerid();
        req.prepayId = model.getPrepayid();
        req.packageValue = model.getPackageValue();
        req.nonceStr = model.getNoncestr();
        req.timeStamp = model.getTimestamp();
        req.sign = model.getSign();
        api.sendReq(req);
    }
}
