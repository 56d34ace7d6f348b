/*
 * Drives phone verification by SMS code for either login or password reset, chosen by whether the
 * "forgetPassword" extra equals "true". fillData shows the phone from the "phone" extra, requests
 * a code through LoginPresenter and starts a 60-second countdown that keeps the resend button
 * disabled. The login button is enabled only while the code field holds exactly six characters.
 * The presenter reports back through the ILoginView callbacks. initView must run first, and
 * processLogic must run before fillData because fillData uses the presenter that processLogic
 * creates.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.presenter.LoginPresenter;
import com.belredor.taxiuser.view.ILoginView;

import util.SharedPreferencesUtil;

public class LogainWxSMSActivity extends BaseActivity implements ILoginView, TextWatcher {


    private EditText smsCodeEdit;
    private TextView phoneTv;
    private Button mSendCodeBtn, mLoginBtn;
    private CheckBox checkboxAgree;
    private String phone;
    private LoginPresenter presenter;
    /**
     * Ticks every 1000 ms over 60000 ms; onTick shows whole seconds left, so 45500 ms left shows
     * 45, and onFinish re-enables the resend button and restores its label.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mSendCodeBtn.setText(millisUntilFinished / 1000 + "秒后可重发");
            mSendCodeBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorGrayC));
        }

        @Override
        public void onFinish() {
            mSendCodeBtn.setEnabled(true);
            mSendCodeBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorOrange));
            mSendCodeBtn.setText("获取验证码");
        }
    };

    @Override
    protected void fillData() {
        // This extra must be present, because replace is called on it below.
        phone = getIntent().getStringExtra("phone");
        mSendCodeBtn.setEnabled(false);
        phoneTv.setText(phone);
        // The reset flow requests the code with type "2" and any other case uses "1"; a missing
        // extra counts as not reset because "true".equals(null) is false.
        if ("true".equals(getIntent().getStringExtra("forgetPassword"))) {
            // Spaces are stripped before sending, so "12 34 56" is sent as "123456".
            presenter.sendSMSCode(phone.replace(" ", ""), "2");
        } else {
            presenter.sendSMSCode(phone.replace(" ", ""), "1");
        }
        timer.start();

    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        smsCodeEdit = (EditText) findViewByIds(R.id.SMSCodeEdit);
        phoneTv = (TextView) findViewByIds(R.id.phoneTv);
        mSendCodeBtn = (Button) findViewByIds(R.id.sendCodeBtn);
        mLoginBtn = (Button) findViewByIds(R.id.loginBtn);
        checkboxAgree = findViewById(R.id.checkboxAgree);
    }

    @Override
    protected void setListener() {
        mSendCodeBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        smsCodeEdit.addTextChangedListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        presenter = new LoginPresenter(mActivity, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sendCodeBtn) {
            // Disabled before starting the timer, so a second tap cannot request another code
            // until onFinish runs.
            mSendCodeBtn.setEnabled(false);
            timer.start();
            if ("true".equals(getIntent().getStringExtra("forgetPassword"))) {
                presenter.sendSMSCode(phone.replace(" ", ""), "2");
            } else {
                presenter.sendSMSCode(phone.replace(" ", ""), "1");
            }
        }
        if (v.getId() == R.id.loginBtn) {
            // Nothing is sent unless the agreement checkbox is ticked; otherwise a toast asks the
            // user to accept the agreements first.
            if (checkboxAgree.isChecked()) {
                String smsCode = smsCodeEdit.getText().toString();
                if ("true".equals(getIntent().getStringExtra("forgetPassword"))) {
                    // The reset flow verifies the code through changePasswordSMS and passes "1",
                    // while the normal flow logs in with loginSMS.
                    presenter.changePasswordSMS(smsCode, phone.replace(" ", ""), mActivity, "1");
                } else {
                    presenter.loginSMS(smsCode, phone.replace(" ", ""));
                }
            } else {
                Toast.makeText(mActivity, "请先阅读并同意隐私协议和用户协议", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResultSuccess(JSONObject jsonObject) {

    }

    @Override
    public void onResultError(String errorMsg) {

    }

    @Override
    public void loginSuccess(JSONObject jsonObject) {
        // Stores the phone as received, spaces included, under "userPhone", then moves on to
        // SetPassWordActivity.
        SharedPreferencesUtil.saveData(mActivity, "userPhone", phone);
        startActivity(new Intent(mActivity, SetPassWordActivity.class));
        MyApplication.getInstance().updateIsFirst(false);
    }

    @Override
    public void upDataUserInfoSuccess(JSONObject jsonObject) {

    }

    @Override
    public void error(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void onWXBinding(JSONObject jsonObject) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 6) {//code长度固定为6,长度为6时按钮才可点击
            mLoginBtn.setEnabled(true);
            mLoginBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorOrange));
        } else {
            // Any other length, such as 5 or 7 characters, disables the button again, because this
            // check runs on every edit.
            mLoginBtn.setEnabled(false);
            mLoginBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorGrayC));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
