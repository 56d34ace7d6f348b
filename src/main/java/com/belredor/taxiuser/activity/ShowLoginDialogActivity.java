/*
 * Hosts only the login dialog and has no layout of its own. It shows LoginDialogFragment at
 * creation and closes itself when the dialog is dismissed. After a completed login it shows a
 * toast, clears the logged-out flag, dismisses the dialog and finishes.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;

import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.widget.LoginDialogFragment;

public class ShowLoginDialogActivity extends BaseActivity implements LoginDialogFragment.IDialogListener, LoginDialogFragment.LoginInputListener {
    private LoginDialogFragment dialogFragment;

    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        dialogFragment = new LoginDialogFragment();
        // Uses the platform fragment manager with the tag "loginDialog".
        dialogFragment.show(getFragmentManager(), "loginDialog");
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

    @Override
    public void dismissListener() {
        finish();
    }

    @Override
    public void onLoginInputComplete() {
        showToast("登录成功");
        MyApplication.getInstance().updataIsOutLogin(false);
        // The dialog is dismissed explicitly before the activity finishes.
        dialogFragment.dismiss();
        finish();
    }
}
