/*
 * Fast-car selection screen that only inflates its layout; it extends AppCompatActivity directly,
 * so the BaseActivity setup hooks play no part.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belredor.taxiuser.R;

/**
 * 快车选车页面
 */
public class SunFenFastOrderActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sun_fen_fast_order);
    }
}
