/*
 * Search results screen for the passenger or driver invite flow. The "sunFentype" extra picks the
 * row layout and is passed to the adapter. The activity itself is the ISunFenSearchView that hands
 * out the row click listener, and tapping a row opens SunFenInviteActivity with the same
 * sunFentype.
 */
package com.belredor.taxiuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.activity.SunFenInviteActivity;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.model.City;
import com.belredor.taxiuser.view.ISunFenSearchView;

import java.util.ArrayList;
import java.util.List;

public class SunFenSearchActivity extends BaseActivity implements ISunFenSearchView {

    private int sunFentype;
    private RecyclerView researchResult;
    private SunFenSearChAdapter sunFenSearChAdapter;

    @Override
    protected void setStatus() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sun_fen_search);
        // Read before super.onCreate so it is set when initView picks the layout; a missing extra
        // gives 0, which selects the driver rows.
        sunFentype = getIntent().getIntExtra("sunFentype",0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView(Bundle mSavedInstanceState) {

        researchResult = (RecyclerView)findViewById(R.id.research_result);


        int mLayoutRes = sunFentype==1?R.layout.sun_fen_search_user_item:R.layout.sun_fen_search_driver_item;
        List<City> datas = new ArrayList<>();
        // Twenty identical City entries; the adapter uses only the list size, so this yields
        // twenty rows.
        for (int i = 0; i < 20; i++) {
            City city = new City("zz", "zzs");
            datas.add(city);
        }

        LinearLayoutManager testlayoutManager = new LinearLayoutManager(this);
        researchResult.setLayoutManager(testlayoutManager);
        sunFenSearChAdapter = new SunFenSearChAdapter(
                datas,
                mLayoutRes,
                sunFentype,
                this);
        researchResult.setAdapter(sunFenSearChAdapter);
    }

    @Override
    protected void fillData() {

    }

    @Override
    public View.OnClickListener setSearchItemOnclickEven() {
        // A new listener is made on each call, and onBindViewHolder calls this once per bind.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SunFenSearchActivity.this,SunFenInviteActivity.class);
                intent.putExtra("sunFentype",sunFentype);
                startActivity(intent);
            }
        };
    }
}
