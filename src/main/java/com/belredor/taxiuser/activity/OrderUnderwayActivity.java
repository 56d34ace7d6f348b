/*
 * Loads one order's detail by the "orderId" extra through "get_order_detail" and shows its price
 * in priceTv.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.OrderDetailInfo;

import java.util.HashMap;

public class OrderUnderwayActivity extends BaseActivity {

    private String orderId;
    private OrderDetailInfo orderDetail;
    private TextView priceTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_underway);
        priceTv = (TextView) findViewByIds(R.id.priceTv);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void processLogic(Bundle savedInstasnceState) {

    }

    @Override
    protected void fillData() {
        // The request is built from the intent's orderId and the stored user credentials.
        orderId = getIntent().getStringExtra("orderId");
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("authUserId", userInfo.getAuthUserId());
        params.put("accessToken", userInfo.getAccessToken());
        new MyOkhttpUtils(mActivity).postService(params, "get_order_detail", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // orderDetail arrives as a JSON string inside the reply and is parsed into
                // OrderDetailInfo before pullData reads it.
                orderDetail = JSONObject.parseObject(data.getString("orderDetail"), OrderDetailInfo.class);
                pullData();
            }

            // Errors and session expiry are ignored, so priceTv keeps its layout default.
            @Override
            public void onError(String msg) {

            }

            @Override
            public void isOutLogin() {

            }
        });
    }

    private void pullData() {
        // Called only after orderDetail has been set in onSuccess.
        priceTv.setText(orderDetail.getAoPrice());
    }
}
