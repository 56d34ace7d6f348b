/*
 * Base view plus a callback for a completed logout request.
 */
package com.belredor.taxiuser.view;

import com.belredor.taxiuser.model.UserInfo;

public interface ISettingsView extends IBaseView {

    void outLoginSuccess();

    UserInfo getUserInfo();

}
