/*
 * Shows the splash layout and then, after 1200 ms on the main thread, routes onward. If the
 * application's first-run flag is set it opens GuideActivity, otherwise IndexActivity, and
 * finishes itself either way. SetNewPassActivity clears that flag, which sends later launches
 * straight to IndexActivity.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.model.UserInfo;

public class SplashActivity extends BaseActivity {
    private UserInfo user;
    @Override
    protected void setStatus() {
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
    }
    @Override
    protected void setListener() {
    }

    @Override
    protected void fillData() {
        // The handler is bound to the main looper, so the navigation runs on the UI thread after
        // the 1200 ms delay.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.getInstance().isFirst())
                    startActivityAlsoFinish(new Intent(mActivity, GuideActivity.class));
                else
                    startActivityAlsoFinish(new Intent(mActivity, IndexActivity.class));
            }
        }, 1200);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }
}
