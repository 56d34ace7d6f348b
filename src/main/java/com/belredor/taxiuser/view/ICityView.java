/*
 * Adds a city list result and an error message callback to the base view; getUserInfo is declared
 * again here.
 */
package com.belredor.taxiuser.view;

import com.belredor.taxiuser.model.CityInfo;
import com.belredor.taxiuser.model.UserInfo;

import java.util.List;

public interface ICityView extends IBaseView {

    void resultSuccess(List<CityInfo> cityInfoList);

    void onError(String msg);

    UserInfo getUserInfo();
}
