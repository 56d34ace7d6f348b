/*
 * Sends requests about a single order: fetching its details, cancelling it, and asking it to keep
 * waiting for dispatch. Each static method builds the same three-field form from the order id and
 * the user's auth id and access token. It posts that form under its own service name through a new
 * MyOkhttpUtils and passes the success, error and logged-out results to the caller's
 * IOrderDetailCallback. Errors are also shown as a long Toast on the supplied context, so callers
 * need not show them again.
 */
package com.belredor.taxiuser.presenter;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.view.IOrderDetailCallback;

import java.util.HashMap;

/**
 * 订单详情
 */

public class OrderDetailPresenter {

    //获取订单详情
    public static void getOrderDetail(final Context context, UserInfo userInfo, String orderId, final IOrderDetailCallback callback) {
        // The request is just these three fields. Credentials come from the passed UserInfo, not
        // from stored state, so a null userInfo throws before anything is sent.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("orderId", orderId);
        hashMap.put("authUserId", userInfo.getAuthUserId());
        hashMap.put("accessToken", userInfo.getAccessToken());
        MyOkhttpUtils utils = new MyOkhttpUtils(context);
        // One callback type receives the replies of getOrderDetail, cancelOrder and keepWaitOrder.
        // A caller that starts more than one should pass a separate callback instance to each to
        // know which reply arrived.
        utils.postService(hashMap, "get_order_detail", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
                // The callback is told first and the Toast follows. context is declared final so
                // this anonymous class can capture it.
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();

            }

            @Override
            public void isOutLogin() {
                // A logged-out signal is forwarded without a Toast, leaving the caller to decide
                // how to return to login.
                callback.isOutLogin();
            }
        });
    }

    //取消订单
    public static void cancelOrder(final Context context, UserInfo userInfo, String orderId, final IOrderDetailCallback callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("orderId", orderId);
        hashMap.put("authUserId", userInfo.getAuthUserId());
        hashMap.put("accessToken", userInfo.getAccessToken());
        MyOkhttpUtils utils = new MyOkhttpUtils(context);
        // The request has the same shape as getOrderDetail; only the service name differs.
        utils.postService(hashMap, "cancel_order", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void isOutLogin() {
                callback.isOutLogin();
            }
        });
    }

    //继续约车
    public static void keepWaitOrder(final Context context, UserInfo userInfo, String orderId, final IOrderDetailCallback callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("orderId", orderId);
        hashMap.put("authUserId", userInfo.getAuthUserId());
        hashMap.put("accessToken", userInfo.getAccessToken());
        MyOkhttpUtils utils = new MyOkhttpUtils(context);
        // The same three fields are posted as in cancelOrder, but under the keep_wait_dispatch
        // service.
        utils.postService(hashMap, "keep_wait_dispatch", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void isOutLogin() {
                callback.isOutLogin();
            }
        });
    }

}
