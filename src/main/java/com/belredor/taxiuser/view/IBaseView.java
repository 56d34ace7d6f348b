/*
 * Common callback contract that several view interfaces here extend: JSON success, error text,
 * logout and current user lookup.
 */
package com.belredor.taxiuser.view;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.model.UserInfo;

public interface IBaseView {
    void onResultSuccess(JSONObject data);

    void onResultError(String msg);

    void outLogin();//退出登录 Token失效

    UserInfo getUserInfo();

}
