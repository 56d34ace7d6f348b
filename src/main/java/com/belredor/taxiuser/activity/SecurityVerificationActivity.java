/*
 * Verifies the logged-in user's phone number by SMS before a new password can be set. The send
 * button starts a one-minute countdown that locks it and asks the presenter for a code of type
 * "2". The next button is enabled only when exactly six characters are typed; it then sends the
 * code and the phone number, with spaces removed, to the presenter. When the presenter calls
 * loginSuccess, the phone number is saved to shared preferences and SetNewPassActivity replaces
 * this screen. Both click handlers use the presenter that processLogic creates.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.presenter.LoginPresenter;
import com.belredor.taxiuser.view.ILoginView;

import util.SharedPreferencesUtil;

/**
 * 设置密码前验证手机号
 */
public class SecurityVerificationActivity extends BaseActivity implements ILoginView {

    private TextView sendSMSBtn, msgTv;
    private EditText securityCodeEt;
    private LoginPresenter presenter;
    private Button nextBtn;
    private Boolean netStep = false;

    /**
     * Counts down 60 s in 1 s ticks. While it runs, the send button is grey and unclickable and
     * shows the seconds left: millisUntilFinished 59000 gives 59000 / 1000 = 59, so the text reads
     * "59s后重发". onFinish restores the clickable red style and the original label.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendSMSBtn.setTextColor(getResources().getColor(R.color.colorGrayC));
            sendSMSBtn.setBackground(ContextCompat.getDrawable(Config.context, R.drawable.shape_corner_disable));
            sendSMSBtn.setClickable(false);//设置不可点击
            sendSMSBtn.setText(millisUntilFinished / 1000 + "s后重发");
        }

        @Override
        public void onFinish() {
            sendSMSBtn.setClickable(true);
            sendSMSBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorDeepRed));
            sendSMSBtn.setBackground(ContextCompat.getDrawable(Config.context, R.drawable.shape_corner_select));
            sendSMSBtn.setText("获取验证码");
        }
    };

    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_security_verification);
        sendSMSBtn = findViewById(R.id.sendSMSBtn);
        msgTv = findViewById(R.id.msgTv);
        securityCodeEt = findViewById(R.id.securityCodeEt);
        nextBtn = findViewById(R.id.nextBtn);
        // userInfo is inherited from BaseActivity; the prompt shows the phone number exactly as
        // stored, with any spaces kept.
        msgTv.setText("设置密码需要验证您的手机号(" + userInfo.getUserPhone() + ")");
        sendSMSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the request is sent. Nothing in this class stops it
                // on failure, so the button stays locked for the full minute whatever the outcome.
                timer.start();
                presenter.sendSMSCode(userInfo.getUserPhone(), "2");
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = securityCodeEt.getText().toString();
                // Spaces are stripped from the phone number here but not in the SMS request above.
                // The code is sent untrimmed, exactly as typed.
                presenter.changePasswordSMS(code, userInfo.getUserPhone().replace(" ", ""), mActivity, "2");
            }
        });

        securityCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters enable the button and switch it to the active background.
                // A length of 5 or 7 disables it and sets the disabled background.
                if (securityCodeEt.getText().length() == 6) {
                    netStep = true;
                    nextBtn.setEnabled(true);
                    nextBtn.setBackground(ContextCompat.getDrawable(Config.context, R.drawable.button_select2));
                } else {
                    netStep = false;
                    nextBtn.setEnabled(false);
                    nextBtn.setBackground(ContextCompat.getDrawable(Config.context, R.drawable.button_disable2));
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The presenter reports back through this activity's ILoginView methods, so loginSuccess
        // below is the route forward after the code is accepted.
        presenter = new LoginPresenter(mActivity, this);
    }

    @Override
    public void loginSuccess(JSONObject jsonObject) {
        // The phone number is saved under "userPhone" before moving on. Calling finish removes
        // this screen, so Back from the new-password screen does not return here.
        SharedPreferencesUtil.saveData(mActivity, "userPhone", userInfo.getUserPhone());/**保存用户手机号*/
        startActivity(new Intent(mActivity, SetNewPassActivity.class));
        finish();
    }

    /**
     * Failures are ignored here, so a rejected code leaves the screen unchanged and shows no
     * message.
     */
    @Override
    public void error(String content) {

    }

    @Override
    public void onWXBinding(JSONObject jsonObject) {

    }

    @Override
    public void upDataUserInfoSuccess(JSONObject jsonObject) {

    }

    @Override
    public void onResultSuccess(JSONObject jsonObject) {

    }

    @Override
    public void onResultError(String msg) {

    }

}
