/*
 * Confirmation screen for a call. It reads an integer type flag from the launching intent and
 * shows the type-selection row only when that flag is 0. A tap on the complete button opens the
 * search screen and passes the same flag along, so both screens work from one type value.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.bingoogolapple.bgabanner.BGAOnNoDoubleClickListener;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.SunFenSearchActivity;
import com.belredor.taxiuser.base.BaseActivity;

/**
 * 确认呼叫
 */
public class SunFenCallConfirmActivity extends BaseActivity {

    /**
     * Defaults to 0 when the intent has no "sunFentype" extra, and 0 is the case that shows the
     * selection row.
     */
    private int sunFentype;
    private Button completeCallBtn;
    private RelativeLayout rlSelectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sun_fen_call_confirm);
        // Read before super.onCreate so the value is already set for any setup the base class runs
        // during its own onCreate.
        sunFentype = getIntent().getIntExtra("sunFentype", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rlSelectType = (RelativeLayout) findViewById(R.id.rl_select_type);
        //完成提交
        completeCallBtn= (Button) findViewById(R.id.completeCallBtn);
    }

    @Override
    protected void fillData() {
        if (sunFentype == 0){
            rlSelectType.setVisibility(View.VISIBLE);
        }else {
            rlSelectType.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // The no-double-click listener ignores quick repeat taps, so a double tap starts the
        // search screen only once.
        completeCallBtn.setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onNoDoubleEvent(view);
            }
        });
    }

    protected void onNoDoubleEvent(View view) {
        if(view == completeCallBtn){
            Intent intent = new Intent(this, SunFenSearchActivity.class);
            // Forwarded unchanged so the search screen gets the same type that chose the row
            // visibility here.
            intent.putExtra("sunFentype",sunFentype);
            startActivity(intent);
        }
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }
}
