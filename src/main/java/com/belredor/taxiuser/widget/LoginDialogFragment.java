/*
 * Drives a phone-number login dialog through a set of pages chosen by the pageType string: phone
 * entry, password login, SMS-code login, forgot-password code, and setting a new password. The
 * next button sends the current page's request to LoginPresenter, and the presenter answers
 * through the ILoginView callbacks. loginSuccess reads pageType and isPreLanding to decide whether
 * to show the next page or finish. Every send-code path shares one 60-second CountDownTimer, and
 * isSendSMS records whether its countdown is running. The host activity is cast to IDialogListener
 * on dismiss and to LoginInputListener when login completes, so it must implement both.
 */
package com.belredor.taxiuser.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.jungly.gridpasswordview.GridPasswordView;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.IndexActivity;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.presenter.LoginPresenter;
import com.belredor.taxiuser.view.ILoginView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.ToastUtils;

/**
 * Implements ILoginView so LoginPresenter can report back here; of the callbacks, only
 * loginSuccess, error and getUserInfo do any work.
 */
public class LoginDialogFragment extends DialogFragment implements ILoginView {
    private RelativeLayout smsCloseRl;
    private RelativeLayout backRl;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText pswEdit;
    private EditText newPasswordEt;
    private EditText confirmPassEt;
    private Button nextBtn;
    private TextView forgetPasswordBtn;
    private LoginPresenter loginPresenter;
    private GridPasswordView gridPswView;
    private LinearLayout smsCodeLL;
    private LinearLayout pswLoginLL;
    private LinearLayout settingNewPassLL;
    private LinearLayout preLandingLL;
    private TextView loginTitle;
    private TextView smsCodeTipTv;
    private View callMsgView;
    private TextView sendSMSBtn;
    private TextView setPwdTipTv;
    /**
     * True while the next loginSuccess is the answer to the preLanding check; the first such
     * answer sets it false, so later successes finish the login instead of choosing a page.
     */
    private boolean isPreLanding = true;
    /**
     * Holds the literal string "null", not a null reference, for the phone-entry page; "0" is
     * password login, "1" SMS login, "2" the forgot-password code and "3" the new password. The
     * next button, the back button and loginSuccess all branch on it.
     */
    private String pageType = "null";
    /**
     * True from the timer's first tick until onFinish; the send-code paths in loginSuccess and on
     * forgot-password skip a new request while it is set.
     */
    private Boolean isSendSMS = false;
    /**
     * getActivity() is cast to this type in onDismiss, so a host that does not implement it throws
     * ClassCastException on every dismiss.
     */
    public interface IDialogListener{
        void dismissListener();
    };
    /**
     * Called on the host just before the dialog dismisses itself after a completed login.
     */
    public interface LoginInputListener{
        void onLoginInputComplete();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(timer !=null){
            timer.cancel();
        }
        Log.e("dismiss",":::::::::::::::::::");
        ((IDialogListener) getActivity()).dismissListener();
    }

    @Override
    public void onResultSuccess(JSONObject data) {

    }

    @Override
    public void onResultError(String message) {

    }

    @Override
    public void loginSuccess(JSONObject data) {
        // An accepted forgot-password code opens the new-password page; the return keeps the
        // preLanding branch below from running.
        if("2".equals(pageType)){
            pageType = "3";
            loginTitle.setText("设置登录密码");
            smsCodeLL.setVisibility(View.GONE);
            backRl.setVisibility(View.GONE);
            settingNewPassLL.setVisibility(View.VISIBLE);
            newPasswordEt.requestFocus();
            // Page changes set the window height to fixed pixel values (620, 700 or 720), which
            // replaces the height computed in onStart.
            WindowManager.LayoutParams params =  getDialog().getWindow().getAttributes();
            params.height = 700;
            getDialog().getWindow().setAttributes(params);
            return ;
        }else if("3".equals(pageType)){
            ((LoginInputListener) getActivity()).onLoginInputComplete();
            super.dismiss();
        }
        if(isPreLanding){
            isPreLanding = false;
            // This flag from the preLanding answer picks the SMS-code page over the password page.
            if(data.getBoolean("smsCodeLogin")){
                pageType = "1";
                // While a countdown is still running, no new code is requested, but the tip below
                // still says a code was sent.
                if(!isSendSMS){
                    timer.start();
                    loginPresenter.sendSMSCode(phoneEdit.getText().toString().replaceAll(" ",""),"1");
                }
                smsCodeTipTv.setText("验证码已发送至" + phoneEdit.getText().toString().trim());
                loginTitle.setText("输入验证码");
                phoneEdit.setVisibility(View.GONE);
                smsCodeLL.setVisibility(View.VISIBLE);
                backRl.setVisibility(View.VISIBLE);
                smsCodeEdit.setText("");
                smsCodeEdit.requestFocus();
                WindowManager.LayoutParams params =  getDialog().getWindow().getAttributes();
                params.height = 720;
                getDialog().getWindow().setAttributes(params);
                // The button stays disabled until the smsCodeEdit watcher sees six characters.
                nextBtn.setClickable(false);
                nextBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorGray));
            }else {
                pageType = "0";
                loginTitle.setText("输入密码");
                setPwdTipTv.setText("");
                pswLoginLL.setVisibility(View.VISIBLE);
                phoneEdit.setVisibility(View.GONE);
                backRl.setVisibility(View.VISIBLE);
                pswEdit.requestFocus();
                // Combines the text class with the password variation so the field shows masked
                // input.
                pswEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);

                WindowManager.LayoutParams params =  getDialog().getWindow().getAttributes();
                params.height = 720;
                getDialog().getWindow().setAttributes(params);
                nextBtn.setClickable(false);
                nextBtn.setTextColor(ContextCompat.getColor(Config.context, R.color.colorGray));
                pswEdit.requestFocus();
            }
        }else{
            ((LoginInputListener) getActivity()).onLoginInputComplete();
            super.dismiss();
        }
    }

    @Override
    public void onWXBinding(JSONObject data) {

    }

    @Override
    public void outLogin() {

    }

    @Override
    public UserInfo getUserInfo() {
        return MyApplication.getInstance().readLoginUser();
    }

    @Override
    public void upDataUserInfoSuccess(JSONObject data) {

    }

    @Override
    public void error(String message) {
        ToastUtils.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        loginPresenter = new LoginPresenter(getActivity(), this);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.pop_login_view, null);
        builder.setView(view);
        initView(view);
        bindEven();
        return builder.create();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, bundle);
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.widthPixels * 0.6));
        }
    }

    /**
     * Must run after initView, because every listener is attached to a field that initView sets.
     */
    private void bindEven() {
        smsCloseRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set for every page, so the next success is read as a pre-landing answer again;
                // going back from forgot-password lands on the password page, which clears it.
                isPreLanding = true;
                // These two visibility changes apply before the per-page changes below.
                preLandingLL.setVisibility(View.VISIBLE);
                smsCodeLL.setVisibility(View.GONE);
                WindowManager.LayoutParams params =  getDialog().getWindow().getAttributes();
                // Case "3" changes nothing, since loginSuccess hides the back button when it opens
                // that page.
                switch (pageType){
                    case "0": // 密码登录
                        pageType = "null";
                        loginTitle.setText("输入账号");
                        phoneEdit.setVisibility(View.VISIBLE);
                        phoneEdit.requestFocus();
                        backRl.setVisibility(View.GONE);
                        pswLoginLL.setVisibility(View.GONE);
                        params.height = 620;
                        getDialog().getWindow().setAttributes(params);
                        nextBtn.setClickable(true);
                        nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorOrange));
                        break;
                    case "1": // 验证码登录
                        isPreLanding = true;
                        pageType = "null";
                        loginTitle.setText("输入账号");
                        phoneEdit.setVisibility(View.VISIBLE);
                        phoneEdit.requestFocus();
                        smsCodeLL.setVisibility(View.GONE);
                        backRl.setVisibility(View.GONE);
                        params.height = 620;
                        getDialog().getWindow().setAttributes(params);
                        nextBtn.setClickable(true);
                        nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorOrange));
                        break;
                    case "2":  //忘记密码
                        isPreLanding = false;
                        pageType = "0";
                        loginTitle.setText("输入密码");
                        setPwdTipTv.setText("");
                        pswLoginLL.setVisibility(View.VISIBLE);
                        phoneEdit.setVisibility(View.GONE);
                        backRl.setVisibility(View.VISIBLE);
                        params.height = 720;
                        getDialog().getWindow().setAttributes(params);
                        nextBtn.setClickable(false);
                        nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorGray));
                        pswEdit.setText("");
                        pswEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                | InputType.TYPE_CLASS_TEXT);
                        pswEdit.requestFocus();
                        break;
                    case "3":   // 设置新密码
                        break;
                }
            }
        });
        sendSMSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the countdown on every tap; while it runs, onTick makes this button
                // unclickable.
                timer.start();
                // The SMS-login page asks for a login code, the forgot-password page for a reset code.
                loginPresenter.sendSMSCode(phoneEdit.getText().toString().replaceAll(" ",""),
                        "1".equals(pageType) ? "1" : "2");
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are removed before checking, so a number typed with spaces can still
                // enable the button.
                if(isMobileNO(s.toString().replaceAll(" ",""))){
                    nextBtn.setClickable(true);
                    nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorOrange));
                }else{
                    nextBtn.setClickable(false);
                    nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorGray));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button only when the code is exactly six characters after removing
                // spaces.
                if(s.toString().replaceAll(" ","").length() == 6){
                    nextBtn.setClickable(true);
                    nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorOrange));
                }else{
                    nextBtn.setClickable(false);
                    nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorGray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Accepts 6 to 16 characters after removing spaces: 5 disables the button, 16
                // enables it, 17 disables it.
                if(s.toString().replaceAll(" ","").length() > 5 && s.toString().replaceAll(" ","").length() < 17){
                    nextBtn.setClickable(true);
                    nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorOrange));
                }else{
                    nextBtn.setClickable(false);
                    nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorGray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the lengths of the two fields are compared here; whether their contents
                // match is checked when the button is clicked. The confirm field's watcher applies
                // the same rule the other way.
                if(s.toString().replaceAll(" ","").length() > 5 &&
                        s.toString().replaceAll(" ","").length() < 17  &&
                        s.toString().replaceAll(" ","").length() == confirmPassEt.getText().toString().replaceAll(" ","").length()){
                    nextBtn.setClickable(true);
                    nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorOrange));
                }else{
                    nextBtn.setClickable(false);
                    nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorGray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPassEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().replaceAll(" ","").length() > 5 &&
                        s.toString().replaceAll(" ","").length() < 17  &&
                        s.toString().replaceAll(" ","").length() == newPasswordEt.getText().toString().replaceAll(" ","").length()){
                    nextBtn.setClickable(true);
                    nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorOrange));
                }else{
                    nextBtn.setClickable(false);
                    nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorGray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The space-stripped phone is stored in the static IndexActivity.loginPhone on
                // each click, whatever the page.
                IndexActivity.loginPhone = phoneEdit.getText().toString().replaceAll(" ","");
                // Each branch disables the button after sending its request; it comes back when a
                // text watcher or a page change enables it again.
                if("null".equals(pageType)){
                    loginPresenter.preLanding(phoneEdit.getText().toString().replaceAll(" ",""));
                    nextBtn.setClickable(false);
                }else if("0".equals(pageType)){ // 密码登录

                    // The password is sent as typed, while the phone and the code have their
                    // spaces removed.
                    loginPresenter.loginPassWord(phoneEdit.getText().toString().replaceAll(" ",""),pswEdit.getText().toString());
                    nextBtn.setClickable(false);
                }else if("1".equals(pageType)){  // 验证码登录
                    loginPresenter.loginSMS(smsCodeEdit.getText().toString().replaceAll(" ",""),
                            phoneEdit.getText().toString().replaceAll(" ",""));
                    nextBtn.setClickable(false);
                }else if("2".equals(pageType)){ //忘记密码提交验证码
                    loginPresenter.changePasswordSMS(smsCodeEdit.getText().toString().replaceAll(" ",""),
                            phoneEdit.getText().toString().replaceAll(" ","") ,getActivity(),"1");
                    nextBtn.setClickable(false);
                }else if("3".equals(pageType)){ // 设置新密码 提交
                    String newPassWord = newPasswordEt.getText().toString().replaceAll(" ","");
                    // Both fields have their spaces removed before comparing; on a mismatch only a
                    // toast is shown and the button stays enabled.
                    if(newPassWord.equals(confirmPassEt.getText().toString().replaceAll(" ",""))){
                        loginPresenter.resetPassword(newPassWord,"1",null);
                        nextBtn.setClickable(false);
                    }else{
                        Toast.makeText(getActivity(),"前后密码不一致",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageType = "2";
                // The same running-countdown check as in loginSuccess, here requesting a type "2"
                // code.
                if(!isSendSMS){
                    timer.start();
                    loginPresenter.sendSMSCode(phoneEdit.getText().toString().replaceAll(" ",""),"2");
                }
                loginTitle.setText("输入验证码");
                pswLoginLL.setVisibility(View.GONE);
                phoneEdit.setVisibility(View.GONE);
                smsCodeLL.setVisibility(View.VISIBLE);
                backRl.setVisibility(View.VISIBLE);
                smsCodeEdit.setText("");
                smsCodeEdit.requestFocus();
                WindowManager.LayoutParams params =  getDialog().getWindow().getAttributes();
                params.height = 720;
                getDialog().getWindow().setAttributes(params);
                nextBtn.setClickable(false);
                nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorGray));
            }
        });
    }

    /**
     * Counts down 60 seconds with a tick every second; a tick with 59000 ms left shows "59s后重发".
     * It is built when the fragment is constructed, before any view exists, so start() may only be
     * called after initView has set sendSMSBtn.
     */
    private  CountDownTimer timer = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
            // isSendSMS is set on a tick, not by start(), so the flag follows the running
            // countdown.
            isSendSMS = true;
            sendSMSBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorGrayC));
            sendSMSBtn.setClickable(false);
            sendSMSBtn.setText(millisUntilFinished / 1000 + "s后重发");
        }
        public void onFinish() {
            isSendSMS = false;
            sendSMSBtn.setClickable(true);
            sendSMSBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorOrange));
            sendSMSBtn.setText("获取验证码");
        }
    };
    /**
     * sendSMSBtn and pswEdit are looked up inside their own parent layouts rather than the root
     * view.
     */
    private void initView(View view) {
        smsCloseRl = (RelativeLayout) view.findViewById(R.id.closeRl);
        backRl = (RelativeLayout) view.findViewById(R.id.backRl);
        phoneEdit = (EditText) view.findViewById(R.id.phoneEdit);
        smsCodeEdit = (EditText) view.findViewById(R.id.smsCodeEdit);
        nextBtn = (Button) view.findViewById(R.id.nextBtn);
        forgetPasswordBtn = (TextView) view.findViewById(R.id.forgetPasswordBtn);
        loginTitle = (TextView) view.findViewById(R.id.loginTitle);
        setPwdTipTv = (TextView) view.findViewById(R.id.setPwdTipTv);
        smsCodeLL = (LinearLayout) view.findViewById(R.id.smsCodeLL);
        preLandingLL = (LinearLayout) view.findViewById(R.id.preLandingLL);
        pswLoginLL = (LinearLayout) view.findViewById(R.id.pswLoginLL);
        settingNewPassLL = (LinearLayout) view.findViewById(R.id.settingNewPassLL);
        confirmPassEt = (EditText) view.findViewById(R.id.confirmPassEt);
        newPasswordEt = (EditText) view.findViewById(R.id.newPasswordEt);
        sendSMSBtn = (TextView) smsCodeLL.findViewById(R.id.sendSMSBtn);
        pswEdit = (EditText) pswLoginLL.findViewById(R.id.psw_sms_edit);
        smsCodeTipTv = (TextView) view.findViewById(R.id.smsCodeTipTv);
        // Fills in the stored user's phone when it passes isMobileNO. The button state is set by
        // hand because the phoneEdit watcher is attached only later, in bindEven.
        String userPhone = getUserInfo().getUserPhone();
        if(userPhone != null && isMobileNO(userPhone.replaceAll(" ",""))){
            nextBtn.setClickable(true);
            nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorOrange));
            phoneEdit.setText(getUserInfo().getUserPhone() != null ? getUserInfo().getUserPhone() : "");
        }else{
            nextBtn.setClickable(false);
            nextBtn.setTextColor(ContextCompat.getColor(Config.context,R.color.colorGray));
        }
    }

    /**
     * Matches exactly 11 digits: a prefix of 13, 14, 15, 17 or 18, one more digit, then eight
     * digits. For example, "13812345678" matches, while "16812345678" or a number containing
     * spaces does not, so callers remove spaces first.
     */
    private boolean isMobileNO(String mobile) {
        Pattern p = null;
        Matcher m = null;
        p = Pattern.compile("^((14[0-9])|(13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$"); // 验证手机号
        m = p.matcher(mobile);
        return m.matches();
    }
}
