/*
 * Sets a password using two fields. The button state is checked against the confirmation field.
 * The next button is enabled only when the confirmation is 6 to 16 characters long, the first
 * field is not blank, and both fields match. On click, a missing or non-"true" "wxlogin" extra
 * leads to resetPassword with type "1". Otherwise the stored "wxuser" string is passed to
 * modifyPassword with type "3". Success opens IndexActivity and clears the logged-out flag, and
 * presenter errors are shown as a long toast.
 */
package com.belredor.taxiuser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.key.KeyboardUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.presenter.LoginPresenter;
import com.belredor.taxiuser.view.ILoginView;

import org.apache.commons.lang.StringUtils;

import util.SharedPreferencesUtil;

/**
 * 设置密码界面
 */
public class SetPassWordActivity extends BaseActivity implements TextWatcher, ILoginView {
    private EditText pswEdit, pswAgainEdit;
    private Button nextBtn;
    private LoginPresenter presenter;
    private KeyboardView keyboardView;
    private KeyboardUtil mKeyboardUtil, mKeyboardUtilAgain;
    private Context context;
    private Activity act;
    private Gson mGson;

    @Override
    protected void setStatus() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_psw);
        pswEdit = (EditText) findViewByIds(R.id.pswEdit);
        pswAgainEdit = (EditText) findViewByIds(R.id.pswAgainEdit);
        nextBtn = (Button) findViewByIds(R.id.nextBtn);
        keyboardView = (KeyboardView) findViewByIds(R.id.keyboard_view);
        context = this;
        act = this;
    }

    @Override
    protected void setListener() {
        // Only the confirmation field is watched. Editing the first field does not update the
        // button until the confirmation text changes again.
        pswAgainEdit.addTextChangedListener(this);
        // The activity itself is the click listener; its onClick passes the event to BaseActivity
        // before handling nextBtn.
        nextBtn.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        presenter = new LoginPresenter(this, this);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The length test uses the confirmation text in charSequence, while the blank test applies
        // to the first field. For example, a confirmation of "abc12345" (8 characters) with a
        // non-blank first field moves on to the equality check.
        if (charSequence.length() > 5 && charSequence.length() < 17 && !StringUtils.isBlank(pswEdit.getText().toString())) {
            if (!pswEdit.getText().toString().equals(pswAgainEdit.getText().toString())) {
                nextBtn.setEnabled(false);
                nextBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorGrayC));
                // The mismatch error appears only when the lengths are equal, comparing the
                // trimmed first field with the untrimmed confirmation. For example, "abcdef"
                // against "abcdeg" shows the error, while "abcdefg" against "abcdef" only greys
                // the button.
                if ((pswEdit.getText().toString().trim()).length() == (pswAgainEdit.getText().toString()).length()) {
                    pswAgainEdit.setError("两次输入的密码不一致");
                }

            } else {

                nextBtn.setEnabled(true);
                nextBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorOrange));
            }

        } else {

            nextBtn.setEnabled(false);
            nextBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorGrayC));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.nextBtn) {
            // Comparing from the literal side means a missing extra (null) simply falls into the
            // reset branch.
            if (!"true".equals(getIntent().getStringExtra("wxlogin"))) {
                presenter.resetPassword(pswAgainEdit.getText().toString(), "1", null);
            } else {
                // Defaults to "" when no WeChat login data has been stored, and that empty string
                // is passed on unchanged.
                String loginInfo = SharedPreferencesUtil.getData(this, "wxuser", "").toString();
                Log.e(TAG, "onClick: wx login");
                presenter.modifyPassword(pswAgainEdit.getText().toString(), "3", loginInfo);
            }
        }
    }

    @Override
    public void loginSuccess(JSONObject jsonObject) {
        startActivity(new Intent(mActivity, IndexActivity.class));
        MyApplication.getInstance().updataIsOutLogin(false);
        finish();
    }

    @Override
    public void error(String content) {
        Toast.makeText(mActivity, content, Toast.LENGTH_LONG).show();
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
