/*
 * Opens a city picker over the activity_city_picker layout, with no located city and an empty
 * hot-city list. A pick shows the city's name and code in a toast and logs them as an error-level
 * entry. Cancelling shows a toast, and a locate request does nothing.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;
import android.util.Log;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.adapter.OnPickListener;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.City;
import com.belredor.taxiuser.model.HotCities;
import com.belredor.taxiuser.presenter.CityPicker;

import java.util.ArrayList;
import java.util.List;

public class CityPickerActivity extends BaseActivity {
    private List<HotCities> hotCities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here after super.onCreate, while the initView hook is left empty.
        setContentView(R.layout.activity_city_picker);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void fillData() {
        // A new empty list, so the picker is given no hot cities.
        hotCities = new ArrayList<>();

        CityPicker picker = CityPicker
                .from(this)//activity或者fragment
                .setLocatedCity(null)
                .setHotCities(hotCities)//指定热门城市
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        Config.Toast(String.format("点击的数据：%s，%s", data.getName(), data.getCityCode()));
                        Log.e(TAG, "onPick: " + data.getName() + "||" + data.getCityCode());
                    }

                    // Left empty, so asking the picker to locate has no effect;
                    // setLocatedCity(null) already gives it no located city.
                    @Override
                    public void onLocate() {
                    }

                    @Override
                    public void onCancel() {
                       Config.Toast("取消选择");
                    }
                });
        //显示
        picker.show();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setStatus() {

    }
}
