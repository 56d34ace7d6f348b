/*
 * Callback for postService: a JSON payload on success, a message on error, or a signal that the
 * user must log in again.
 */
package com.belredor.taxiuser.http;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;

public interface MyHttpCallBack{
    void onError(String errorMsg);
    void onSuccess(JSONObject response) throws ParseException;
    void isOutLogin();
}
