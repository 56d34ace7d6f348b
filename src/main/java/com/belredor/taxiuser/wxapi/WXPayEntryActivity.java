/*
 * Overrides only onResp, so WeChat intents still arrive through the inherited onCreate and
 * onNewIntent. Pay responses save errCode as text, and every other response type is dropped before
 * the activity finishes.
 */
package com.belredor.taxiuser.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import util.SharedPreferencesUtil;

/**
 * WeChat's answer to a payment. The code ("0" paid, "-1" failed, "-2" cancelled) is stored under
 * "WXPayResult"; the screen hosting the pay sheet reads it in onResume.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            SharedPreferencesUtil.saveData(this, "WXPayResult", String.valueOf(resp.errCode));
        }
        finish();
    }
}
