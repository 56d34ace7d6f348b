/*
 * Account and security screen: it shows the signed-in user's phone number and leads to the
 * personal info page, the security verification page, or account cancellation. Cancellation runs
 * in steps: a confirmation dialog, then a "user_cancel" request with the user's token and id.
 * Whether the server reports success, an error or a logged-out state, the flow then returns to the
 * pre-landing page with the app marked as logged out. A missing user stops the flow before any
 * request is sent.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.http.MyHttpCallBack;
import com.belredor.taxiuser.http.MyOkhttpUtils;
import com.belredor.taxiuser.model.UserInfo;
import com.belredor.taxiuser.permission.CommonDialog;

import java.text.ParseException;
import java.util.HashMap;

public class AccountAndSafeActivity extends BaseActivity {

    private LinearLayout mLinearSignCancel;
    private TextView phoneTv, personalInfoTv, settingPassTv;
    @Override
    protected void fillData() {
        phoneTv.setText(userInfo.getUserPhone());
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        // All three views route to this activity's onClick, which tells them apart by id.
        personalInfoTv.setOnClickListener(this);
        settingPassTv.setOnClickListener(this);
        mLinearSignCancel.setOnClickListener(this);
    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle mSavedInstanceState) {
        setContentView(R.layout.activity_account_safe);
        phoneTv = (TextView) findViewByIds(R.id.phoneTv);
        personalInfoTv = (TextView) findViewById(R.id.personalInfoTv);
        settingPassTv = (TextView) findViewById(R.id.settingPassTv);
        mLinearSignCancel = (LinearLayout) findViewById(R.id.llSignCancel);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.personalInfoTv) {
            startActivityUnFinish(new Intent(mActivity, PersonalActivity.class));
        } else if (v.getId() == R.id.settingPassTv) {
            startActivityUnFinish(new Intent(mActivity, SecurityVerificationActivity.class));
        } else if (v.getId() == R.id.llSignCancel) {
            showSignCancelConfirmDialog();
        }
    }

    /** 风险操作二次确认 */
    private void showSignCancelConfirmDialog() {
        CommonDialog dialog = CommonDialog.create("注销账号",
                "风险操作提示：您确定要注销当前账号？注销后不可恢复！！！",
                view -> requestSignCancel(),
                view -> { });
        dialog.show(getSupportFragmentManager(), "SignCancel");
    }

    private void requestSignCancel() {
        HashMap<String, String> params = new HashMap<>();
        UserInfo user = getUserInfo();
        // Without a user there is no token or id to send, so the user is told the login has
        // expired and nothing is requested.
        if (user == null) {
            Toast.makeText(mActivity, "登录失效，注销失败", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("accessToken", user.getAccessToken());
        params.put("authUserId", user.getAuthUserId());
        // The service name goes both into the parameters and into the postService argument.
        params.put("server-name", "user_cancel");

        MyOkhttpUtils okhttpUtils = new MyOkhttpUtils(mActivity);
        okhttpUtils.postService(params, "user_cancel", new MyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) throws ParseException {
                signCancelSuccess();
            }

            @Override
            public void onError(String msg) {
                // An error also ends at the login page, after the message is shown.
                Toast.makeText(mActivity, "注销失败: " + msg, Toast.LENGTH_SHORT).show();
                routeToLogin();
            }

            @Override
            public void isOutLogin() {
                routeToLogin();
            }
        });
    }

    private void signCancelSuccess() {

        // 前去登录页面
        routeToLogin();
    }

    private void routeToLogin() {
        // The app is marked as logged out, and finishing this screen removes it from the back
        // stack.
        MyApplication.getInstance().updataIsOutLogin(true);

        Intent intent = new Intent(mActivity, PreLandingActivity.class);
        startActivity(intent);
        finish();
    }
}
