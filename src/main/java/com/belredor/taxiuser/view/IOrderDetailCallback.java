/*
 * Reports order detail request outcomes without the base view: logout, error text or JSON success.
 */
package com.belredor.taxiuser.view;

import com.alibaba.fastjson.JSONObject;

public interface IOrderDetailCallback {
    void isOutLogin();

    void onError(String msg);

    void onSuccess(JSONObject data);
}
