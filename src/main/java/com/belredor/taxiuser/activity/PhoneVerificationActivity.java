/*
 * Runs a 60-second resend countdown on the phone verification screen's SMS button. initView binds
 * the button and starts the timer at once. Each click restarts it. The timer locks the button
 * while counting and unlocks it at the end.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;

public class PhoneVerificationActivity extends BaseActivity {

    private TextView sendSMSBtn;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_verification);
        sendSMSBtn = findViewById(R.id.sendSMSBtn);
        sendSMSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.start();
            }
        });
        timer.start();
    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


    /**
     * The timer is built with the activity, but its callbacks use sendSMSBtn, so start may only
     * run after initView has assigned the button; it ticks every 1000 ms over 60000 ms.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendSMSBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorGrayC));
            // While the countdown runs, taps on the button cannot restart it; only onFinish makes
            // it clickable again.
            sendSMSBtn.setClickable(false);
            // Integer division drops the fraction, so 45300 ms left shows 45 before the seconds
            // label.
            sendSMSBtn.setText(millisUntilFinished / 1000 + "s后重发");
        }
        @Override
        public void onFinish() {
            sendSMSBtn.setClickable(true);
            sendSMSBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorOrange));
            sendSMSBtn.setText("重新发送");
        }
    };
}
