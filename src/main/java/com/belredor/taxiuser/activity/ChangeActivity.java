/*
 * Shows the activity_change layout and nothing else: initView only sets the content view, and
 * every other hook is empty, so the screen loads no data and registers no listeners.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;

public class ChangeActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
            setContentView(R.layout.activity_change);
    }

    @Override
    protected void fillData() {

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
