/*
 * Base view plus the JSON results of a user info update and of the WX binding call.
 */
package com.belredor.taxiuser.view;

import com.alibaba.fastjson.JSONObject;

public interface IUserView extends IBaseView {

    void upDataUserInfoSuccess(JSONObject data);

    void onWXBinding(JSONObject data);
}
