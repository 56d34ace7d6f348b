/*
 * Combines the base and user view callbacks with login outcomes, plus a nested single-method
 * interface named finshActivity.
 */
package com.belredor.taxiuser.view;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.model.UserInfo;

public interface ILoginView extends IBaseView,IUserView {

    void loginSuccess(JSONObject data);

    void error(String msg);

    UserInfo getUserInfo();


    interface finshActivity {
        void finsh();
    }
}
