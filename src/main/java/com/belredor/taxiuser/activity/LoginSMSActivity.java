/*
 * Drives the SMS-code screen: the user requests a code for a phone number, types the code, and
 * logs in, registers or verifies a password reset through LoginPresenter. A phone number passed in
 * the intent makes fillData request a code straight away and start the 60-second resend countdown.
 * onClick reads the "forgetPassword" and "WXluanch" intent extras to pick the presenter call, and
 * the presenter reports back through the ILoginView callbacks. The progress dialog shown before a
 * login call is dismissed in loginSuccess or error. The login button is enabled only while the
 * code field holds exactly six characters.
 */
package com.belredor.taxiuser.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.permission.ApplyPermissionGroup;
import com.belredor.taxiuser.presenter.LoginPresenter;
import com.belredor.taxiuser.view.ILoginView;

import java.util.ArrayList;
import java.util.List;

import util.NoDoubleClickListener;
import util.SharedPreferencesUtil;

/**
 * 验证码登录界面
 */
public class LoginSMSActivity extends BaseActivity implements ILoginView, TextWatcher {

    private EditText smsCodeEdit, phoneTv;
    private Button mSendCodeBtn;
    private Button mLoginBtn;
    /**
     * Login uses this field, not the current text of phoneTv. It is set in fillData from the
     * intent, or from phoneTv when the send button is pressed. Editing the number afterwards has
     * no effect until a new code is requested.
     */
    private String phone = "";
    ApplyPermissionGroup applyPermission = new ApplyPermissionGroup(LoginSMSActivity.class.getSimpleName());

    private LoginPresenter presenter;

    private TextView disclaimer;
    private TextView privacyRule;
    private CheckBox checkboxAgree;

    @Override
    protected void setStatus() {
    }

    /**
     * Runs for 60000 ms with a tick every 1000 ms. It keeps the send button greyed out with a
     * countdown label, and the button is disabled before each start. mSendCodeBtn is read only
     * when the timer runs, which is after initView has assigned it.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59999 ms remaining shows as 59.
            mSendCodeBtn.setText(millisUntilFinished / 1000+"秒后可重发");
            mSendCodeBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorGrayC));
        }

        @Override
        public void onFinish() {
            // The button becomes usable again and its orange colour and original label are
            // restored.
            mSendCodeBtn.setEnabled(true);
            mSendCodeBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorOrange));
            mSendCodeBtn.setText("获取验证码");
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
            smsCodeEdit = findViewByIds(R.id.SMSCodeEdit);
            phoneTv = findViewByIds(R.id.phoneTv);
            mSendCodeBtn = findViewByIds(R.id.sendCodeBtn);
            mLoginBtn = findViewByIds(R.id.loginBtn);
            disclaimer = (TextView) findViewById(R.id.disclaimer);
            privacyRule = (TextView) findViewById(R.id.privacyRule);
            checkboxAgree = (CheckBox) findViewById(R.id.checkboxAgree);
           }

    @Override
    protected void setListener() {
        mSendCodeBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        smsCodeEdit.addTextChangedListener(this);
        disclaimer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mActivity, DisclaimerActivity.class);
                startActivity(intent);
            }
        });
        privacyRule.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mActivity, DisclaimerActivity.class);
                intent.putExtra("showPrivacy",1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // fillData calls this presenter, so this method must run before fillData.
        presenter = new LoginPresenter(mActivity,this);

    }

    @Override
    protected void fillData() {
        // A phone extra means a code is requested at once. The send button stays disabled and the
        // countdown runs, so the user cannot request a second code during those 60 seconds.
        if (getIntent().getStringExtra("phone") != null) {
            phone = getIntent().getStringExtra("phone");
            mSendCodeBtn.setEnabled(false);
            phoneTv.setText(phone);
            // The second argument of sendSMSCode is the purpose code: "2" when the
            // "forgetPassword" extra is "true", otherwise "1". Spaces are stripped from the number
            // first.
            if("true".equals(getIntent().getStringExtra("forgetPassword"))) {
                presenter.sendSMSCode(phone.replace(" ", ""), "2");
            }else {
                presenter.sendSMSCode(phone.replace(" ", ""), "1");
            }

            timer.start();
        } else {
            mSendCodeBtn.setEnabled(true);
        }
    }

    /**
     * Returns true unless the "hasShowPermission" preference is stored as "1". Because the default
     * is "", a fresh install returns true.
     */
    private boolean needShowPermission() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissionList.add( Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] permissions = new String[permissionList.size()];
        for (int i = 0; i < permissionList.size(); i++) {
            permissions[i] = permissionList.get(i);
        }

        String hasShowPermission = (String) SharedPreferencesUtil.getData(this, "hasShowPermission", "");
        return !"1".equals(hasShowPermission);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // In the forget-password case the code is sent without the empty-number check, and the
        // button and countdown are left as they are.
        if (v.getId() == R.id.sendCodeBtn) {
            phone = phoneTv.getText().toString().trim();
            if("true".equals(getIntent().getStringExtra("forgetPassword"))) {
                presenter.sendSMSCode(phone.replace(" ", ""), "2");
            }else {
                // The number is trimmed, so a field holding only spaces counts as empty and shows
                // a toast instead of sending.
                if (!phone.equals("")) {
                    presenter.sendSMSCode(phone.replace(" ", ""), "1");
                    mSendCodeBtn.setEnabled(false);
                    timer.start();
                } else {
                    Log.e(TAG, "onClick: " + phone);
                    Config.Toast("请输入正确的手机号码");
                }
            }
        }
        if (v.getId() == R.id.loginBtn) {
            // Any login, registration or reset attempt stops here until the agreement checkbox is
            // ticked, and no progress dialog is shown.
            if (!checkboxAgree.isChecked()){
                Toast.makeText(mActivity, "请先阅读并同意隐私协议和用户协议", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog stays up until the presenter calls loginSuccess or error.
            mHud.show();
            // The code is sent as typed. Its length is already exactly 6, because onTextChanged
            // enables the button only then.
            String smsCode = smsCodeEdit.getText().toString();
            if("true".equals(getIntent().getStringExtra("forgetPassword"))){
                presenter.changePasswordSMS(smsCode, phone.replace(" ", ""), mActivity,"2");
            }
            // Otherwise, when the WXluanch extra is "true", the code goes to smsCodeRegistered
            // instead of loginSMS.
            else if("true".equals(getIntent().getStringExtra("WXluanch"))){
                presenter.smsCodeRegistered(smsCode, phone.replace(" ", ""));
            }else {
                presenter.loginSMS(smsCode, phone.replace(" ", ""));
            }
        }
    }

    @Override
    public void loginSuccess(JSONObject data) {
        mHud.dismiss();
        Log.e(TAG, "loginSuccess: " + getIntent().getStringExtra("WXluanch"));
        Log.e(TAG, "loginSuccess: " + data.toString());
        // Both branches store the phone under "userPhone", open SetPassWordActivity and mark the
        // app as no longer first-run. Only the WXluanch path adds the "wxlogin" extra. This
        // activity is not finished here, so it stays on the back stack.
        if(!("true".equals(getIntent().getStringExtra("WXluanch")))) {
            SharedPreferencesUtil.saveData( mActivity, "userPhone", phone);

            startActivity(new Intent(mActivity, SetPassWordActivity.class));
            MyApplication.getInstance().updateIsFirst(false);
        }else {
            SharedPreferencesUtil.saveData(mActivity, "userPhone", phone);

            Intent intent = new Intent(mActivity, SetPassWordActivity.class);
            intent.putExtra("wxlogin", "true");
            startActivity(intent);
            MyApplication.getInstance().updateIsFirst(false);
        }
    }

    @Override
    public void onResultSuccess(JSONObject data) {

    }

    @Override
    public void onWXBinding(JSONObject data) {

    }

    @Override
    public void onResultError(String msg) {

    }

    @Override
    public void error(String msg) {
        // The progress dialog is dismissed before the message is shown, so a failed call leaves
        // the screen usable for another try.
        mHud.dismiss();
        showToast(msg);
    }

    @Override
    public void upDataUserInfoSuccess(JSONObject data) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Exactly six characters enable the login button and turn it orange. Any other length
        // disables it and turns it grey. For example, typing a seventh digit disables it again.
        if (s.length() == 6) {
            mLoginBtn.setEnabled(true);
            mLoginBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorOrange));
        } else {
            mLoginBtn.setEnabled(false);
            mLoginBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorGrayC));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private FragmentActivity getThisActivity() {
        return this;
    }

}
