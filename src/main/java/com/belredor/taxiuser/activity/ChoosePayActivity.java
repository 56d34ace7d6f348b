/*
 * Shows the order price from the launching intent and lets the user pay by Alipay (channel "2") or
 * WeChat (channel "1"). Either choice posts to "send_order_pay". The reply is either an Alipay
 * order string, which PayTask runs on a background thread, or a PayModel passed to WXPayApi.
 * Alipay results come back through mHandler on the main looper. WeChat results are read from the
 * "WXPayResult" shared preference in onResume. Every outcome ends in backTopPage, which returns
 * result code 1 with a "payResult" extra and closes the screen.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.wxapi.WXPayApi;
import com.belredor.taxiuser.wxapi.bean.PayModel;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;

import util.PayResult;
import util.SharedPreferencesUtil;

public class ChoosePayActivity extends BaseActivity {

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Message code for mHandler; its case only prints the "result" string from the message's
     * Bundle.
     */
    public static final int WX_PAY_FLAG = 3;
    PayReq req;
    private TextView payMoneyTv;
    private String price;
    private String orderId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_pay);
        payMoneyTv = (TextView) findViewByIds(R.id.payMoneyTv);
    }

    @Override
    protected void fillData() {
        price = getIntent().getStringExtra("price");
        orderId = getIntent().getStringExtra("orderId");
        // The price string is shown unformatted after the yuan sign; a missing extra shows as
        // "￥null" through Java string concatenation.
        payMoneyTv.setText("￥" + price);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        findViewByIds(R.id.aliPayRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPayValue("2");
            }
        });
        findViewByIds(R.id.weChatPayRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPayValue("1");
            }
        });
    }

    @Override
    protected void setStatus() {

    }

    private void getPayValue(final String payChannel) {
        // The progress HUD is dismissed in onSuccess after the payment SDK has been launched, and
        // in onError.
        mHud.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("price", price);
        params.put("authUserId", userInfo.getAuthUserId());
        params.put("accessToken", userInfo.getAccessToken());
        params.put("payChannel", payChannel);
        params.put("orderId", orderId);
        new MyOkhttpUtils(mActivity).postService(params, "send_order_pay", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // For Alipay the server's order string sits under "alipayString"; for any other
                // channel the whole response object is mapped onto PayModel.
                if (payChannel.equals("2")) {
                    //支付宝
                    String payV2 = object.getString("alipayString");
                    startAlipay(payV2);
                } else {
                    //微信
                    PayModel model = JSONObject.toJavaObject(object, PayModel.class);
                    startWxPay(model);
                }
                // Alipay runs on its own thread, so the HUD closes as soon as payment starts, not
                // when it finishes.
                mHud.dismiss();
            }

            @Override
            public void onError(String error) {
                mHud.dismiss();
                Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void isOutLogin() {
                outLogin();
            }
        });
    }

    /**
     * 微信支付调起
     *
     * @param model
     */
    private void startWxPay(final PayModel model) {
        WXPayApi.pay(mActivity, model);
    }


    /**
     * 支付宝支付调起
     *
     * @param payInfo
     */
    private void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // PayTask.pay blocks until the Alipay flow returns a result string, which is why
                // this runs on a separate thread rather than the main one.
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // mHandler is bound to the main looper, so the result toasts and finish() that
                // follow run on the UI thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 处理返回消息
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WX_PAY_FLAG:
                    Bundle result = msg.getData();
                    String rs = result.getString("result");
                    System.out.println(rs);
                    break;
                case SDK_PAY_FLAG:
                    // PayResult parses the raw Alipay result string, and only its resultStatus
                    // decides the outcome below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    System.out.println("====================支付宝支付状态===========================");
                    System.out.println(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_LONG).show();
                        backTopPage("0");
                    } else {
                        // 8000表示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_LONG).show();
                            // A payment still being confirmed is returned as "-3", a code the
                            // WeChat path never produces.
                            backTopPage("-3");
                        } else {
                            // Any other status, including a missing one, is treated as failure and
                            // returned as "-2", the same code WeChat uses for cancellation.
                            Toast.makeText(mActivity, "支付失败", Toast.LENGTH_LONG).show();
                            backTopPage("-2");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        String payResult = SharedPreferencesUtil.getData(mActivity, "WXPayResult", "null").toString();
        // The stored value is reset right after reading, so each WeChat result is acted on at most
        // once. The default string "null" matches none of the branches below, so a resume with
        // nothing pending does nothing.
        SharedPreferencesUtil.saveData(this, "WXPayResult", "null");
        if (payResult == null) return;
        // WeChat codes "0" (success), "-1" (failure) and "-2" (cancelled) are passed back
        // unchanged.
        if ("0".equals(payResult)) {
            Toast.makeText(mActivity, "支付成功", Toast.LENGTH_LONG).show();
            backTopPage("0");
        } else if ("-1".equals(payResult)) {
            Toast.makeText(mActivity, "支付失败", Toast.LENGTH_LONG).show();
            backTopPage("-1");
        } else if ("-2".equals(payResult)) {
            Toast.makeText(mActivity, constants.Cancelpay, Toast.LENGTH_LONG).show();
            backTopPage("-2");
        }

    }

    /**
     * 带着支付结果返回结束页
     *
     * @param payResult
     */
    private void backTopPage(String payResult) {
        // The launching intent is reused with a "payResult" extra, and the result code is always
        // 1, so the caller tells outcomes apart only by that extra.
        Intent intent = getIntent();
        Bundle b = new Bundle();
        b.putString("payResult", payResult);
        intent.putExtras(b);
        setResult(1, intent);
        finish();
    }
}
