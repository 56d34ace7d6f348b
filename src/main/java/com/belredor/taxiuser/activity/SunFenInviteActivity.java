/*
 * Invite-code screen for a service order. It switches between user-side and driver-side rows using
 * an integer type flag from the launching intent. Only initView does any work; the other hooks are
 * empty.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;

/**
 * 服务单邀请码
 */
public class SunFenInviteActivity extends BaseActivity {

    private int sunFentype;
    private LinearLayout lyUserName;
    private LinearLayout lyUserInfo;
    private LinearLayout lyDriverName;
    private LinearLayout lyDriverInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is read before super.onCreate so it is already set for any setup the base class
        // runs during onCreate.
        setContentView(R.layout.activity_sun_fen_invite);
        sunFentype = getIntent().getIntExtra("sunFentype", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        lyUserName = (LinearLayout) findViewById(R.id.ly_user_name);
        lyUserInfo = (LinearLayout) findViewById(R.id.ly_user_info);
        lyDriverName = (LinearLayout) findViewById(R.id.ly_driver_name);
        lyDriverInfo = (LinearLayout) findViewById(R.id.ly_driver_info);

        // Flag 1 shows the user name and driver info rows and hides the driver name row. Any other
        // value, including the default 0, hides those two rows and shows the driver name row. The
        // user info row is looked up but keeps the visibility its layout gives it.
        if (sunFentype == 1){
            lyUserName.setVisibility(View.VISIBLE);
            lyDriverInfo.setVisibility(View.VISIBLE);
            lyDriverName.setVisibility(View.GONE);
            lyDriverName.setVisibility(View.GONE);
        }else {
            lyUserName.setVisibility(View.GONE);
            lyDriverInfo.setVisibility(View.GONE);
            lyDriverName.setVisibility(View.VISIBLE);
            lyDriverName.setVisibility(View.VISIBLE);
        }



    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }
}
