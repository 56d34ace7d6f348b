/*
 * Shared activity base that sets up swipe-back, the current-activity record, the logged-in user, a
 * loading spinner and EventBus registration, then runs five abstract setup hooks. userInfo is a
 * snapshot refreshed on create and on each resume, while getUserInfo reads storage on every call.
 * The helpers for toasts, loading, navigation and logout work on this instance; outLogin flips the
 * stored logout flag and sends the user to PreLandingActivity.
 */
package com.belredor.taxiuser.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belredor.taxiuser.activity.PreLandingActivity;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.model.UserInfo;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.simple.eventbus.EventBus;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;
import util.ActivityManager;
import util.ToastUtils;

/**
 * Base for activities. onCreate runs setStatus, initView, setListener, processLogic and fillData
 * in that order; userInfo, mHud and the EventBus registration are ready before the first of them.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, BGASwipeBackHelper.Delegate {

    /**
     * getClass() returns the runtime subclass, so each activity logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * 上下文
     */
    protected BaseActivity mActivity;

    /**
     * Can lag behind storage between onCreate and onResume; getUserInfo reads it fresh instead.
     */
    protected UserInfo userInfo;
    /**
     * 等待加载
     */
    protected KProgressHUD mHud;

    protected BGASwipeBackHelper mSwipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The swipe-back helper must exist before super.onCreate.
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Network dialogs and the activity stack go through the current activity.
        ActivityManager.setCurrentActivity(this);
        userInfo = MyApplication.getInstance().readLoginUser();
        // Built once per activity and reused by showLoadingDialog and dismissLoadingDialog; it
        // dims the window by half and the user can cancel it.
        mHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setCancellable(true);
        // Registered before the hooks run, so @Subscriber methods get what they post.
        EventBus.getDefault().register(this);
        setStatus();
        // Views must be found before listeners are set on them; data is filled last.
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
        fillData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.setCurrentActivity(this);
        // Read again on each resume so a login change made on another screen shows up here.
        userInfo = MyApplication.getInstance().readLoginUser();
    }

    @Override
    protected void onDestroy() {
        // Paired with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract void setStatus();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected abstract void fillData();

    /**
     * The cast is unchecked: the caller's variable type picks T, and a wrong type fails with
     * ClassCastException at the caller's assignment.
     */
    protected <T extends View> T findViewByIds(int id) {
        return (T) findViewById(id);
    }

    public void showToast(String toastMsg) {
        ToastUtils.makeText(mActivity, toastMsg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        mHud.show();
    }

    public void dismissLoadingDialog() {
        mHud.dismiss();
    }

    public void startActivityUnFinish(Intent intent) {
        startActivity(intent);
    }

    public void startActivityAlsoFinish(Intent intent) {
        startActivity(intent);
        // Finishing after starting the next screen takes this one off the back stack.
        finish();
    }

    public void startActivityForResultUnFinsh(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * The header's back button.
     */
    public void back(View v) {
        // Leaves closing the screen to the swipe-back helper rather than calling finish directly.
        mSwipeBackHelper.backward();
    }

    public UserInfo getUserInfo() {
        // Unlike the userInfo field, this reads the stored login user on each call.
        return MyApplication.getInstance().readLoginUser();
    }

    /**
     * The session is gone: marks the user logged out and opens the login entry screen.
     */
    public void outLogin() {
        // The logout flag is stored before the login entry screen opens; this activity itself is
        // not finished here.
        MyApplication.getInstance().updataIsOutLogin(true);
        Toast.makeText(mActivity, "当前账号在其它设备登录，请重新登录！", Toast.LENGTH_LONG).show();
        startActivity(new Intent(mActivity, PreLandingActivity.class));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean isSupportSwipeBack() {
        // Returning true turns on swipe-back for every subclass that does not override it.
        return true;
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {
    }

    @Override
    public void onSwipeBackLayoutCancel() {
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        // A completed swipe hands the close over to the helper.
        mSwipeBackHelper.swipeBackward();
    }
}
