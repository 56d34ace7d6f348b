/*
 * Collects a new password and submits it through the presenter's resetPassword with type "1". The
 * submit button is enabled only while the text is 6 to 16 characters long. On success it shows a
 * toast and clears the application's first-run and logged-out flags, so SplashActivity later
 * routes straight to IndexActivity. It then opens IndexActivity and closes itself. The click
 * listener is attached in setListener and uses the presenter built in processLogic.
 */
package com.belredor.taxiuser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import cn.key.KeyboardUtil;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.http.api.constants;
import com.belredor.taxiuser.presenter.LoginPresenter;
import com.belredor.taxiuser.view.ILoginView;

/**
 * 重置新密码
 */

public class SetNewPassActivity extends BaseActivity implements ILoginView {
    private EditText newPasswordEt;
    private Button nextBtn;
    private LoginPresenter presenter;
    private KeyboardView keyboardView;
    private KeyboardUtil mKeyboardUtil;
    private Context context;
    private Activity act;

    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_new_pass);
        newPasswordEt = findViewById(R.id.newPasswordEt);
        nextBtn = findViewById(R.id.nextBtn);
        keyboardView = (KeyboardView) findViewByIds(R.id.keyboard_view);
        context = this;
        act = this;
        newPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = newPasswordEt.getText();
                // The bounds are exclusive, so 6 to 16 characters pass. For example, 5 disables
                // the button, 6 and 16 enable it, and 17 disables it again.
                if (editable.length() > 5 && editable.length() < 17) {
                    nextBtn.setEnabled(true);
                    nextBtn.setBackground(ContextCompat.getDrawable(Config.context, R.drawable.button_select2));
                } else {
                    nextBtn.setEnabled(false);
                    nextBtn.setBackground(ContextCompat.getDrawable(Config.context, R.drawable.button_disable2));
                }
            }
        });
    }

    @Override
    protected void setListener() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw text with no trimming, together with type "1" and a null third
                // argument.
                presenter.resetPassword(newPasswordEt.getText().toString(), "1", null);
            }
        });
    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        presenter = new LoginPresenter(mActivity, this);
    }

    @Override
    public void loginSuccess(JSONObject jsonObject) {
        Config.Toast(constants.pdchangedsuccess);
        // With isFirst set to false, SplashActivity's check sends later launches to IndexActivity
        // instead of the guide.
        MyApplication.getInstance().updateIsFirst(false);
        MyApplication.getInstance().updataIsOutLogin(false);
        // finish() runs before startActivity. This still works because the activity object remains
        // a usable context until it is destroyed.
        finish();
        startActivity(new Intent(this, IndexActivity.class));
    }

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
