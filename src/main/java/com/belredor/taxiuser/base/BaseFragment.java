/*
 * Serves as the shared base for the app's fragments. It caches the host activity on attach and
 * keeps the instance registered with the default EventBus from onCreate to onDestroy. In
 * onCreateView it inflates the subclass layout, reads the logged-in user, builds a progress
 * indicator, and then runs the hooks initView, setListener and initData in that order. Once those
 * hooks finish it marks the view prepared and calls onLazyLoad. After that, each visible hint from
 * setUserVisibleHint triggers onLazyLoad again. Only setLayoutResouceId is required; the other
 * hooks default to doing nothing.
 */
package com.belredor.taxiuser.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belredor.taxiuser.activity.PreLandingActivity;
import com.belredor.taxiuser.app.MyApplication;
import com.belredor.taxiuser.model.MyProgress;
import com.belredor.taxiuser.model.UserInfo;

import org.simple.eventbus.EventBus;

import util.ToastUtils;

public abstract class BaseFragment extends Fragment {
    /**
     * 上下文
     */
    protected FragmentActivity mActivity;
    /**
     * 缓存Fragment view
     */
    protected View mRootView;

    /**
     * Re-read from MyApplication in onCreateView and in every onResume, so it can lag behind a
     * login change that happens while the fragment stays resumed; getUserInfo reads it fresh
     * instead.
     */
    protected UserInfo userInfo;
    /**
     * 等待加载
     */
    protected MyProgress mHud;
    /**
     * 是否对用户可见
     */
    protected boolean mIsVisible;
    /**
     * 是否加载完成
     * 当执行完oncreateView,view的初始化方法之后方法之后置为true。
     */
    protected boolean mIsPrepare;

    /****************************
     * 重写了onAttach、onCreate、onCreateView方法
     * 定义为抽象方法，
     * 增加一种抽取方法setLayoutResouceId，用来反馈资源文件
     * 增加一种抽取方法，用来初始化界面控件
     * 增加一种抽取方法，用来设立监听器
     * 增加一种抽取方法，用来初始化数据
     * 增加一种抽取方法，当fragment可见的时候调用
     *****************************/

    /**
     * 一个fragment绑定在activtity上时，fragment会执行这里。
     * 在Fragment被添加到Activity时被调用。
     *
     * @param activity
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Taken from getActivity() rather than the Context argument. The progress indicator,
        // toasts and intents below all use it, so they depend on the fragment having been
        // attached.
        mActivity = getActivity();
    }

    /**
     * Fragment被创建时回调这个方法
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every instance subscribes to the default EventBus as soon as it is created, before any
        // view exists, and unsubscribes in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 启动fragment时会触发到fragment的onCreateView()这个函数
     *
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The layout id comes from the subclass, so it must name a real layout.
        mRootView = inflater.inflate(setLayoutResouceId(), container, false);
        userInfo = MyApplication.getInstance().readLoginUser();


        // The progress indicator is limited to 7 * 1000 = 7000 ms, and its auto-dismiss callback
        // is empty, so nothing extra happens when that time runs out.
        mHud = MyProgress.getInstance(mActivity, new MyProgress.setEvent() {
            @Override
            public void afterAutoDismiss() {
            }
        }).setMaxTime(7 * 1000).setAnimationTime(40);

        // Views are set up before listeners and data. initData receives getArguments(), which is
        // null when no arguments were set.
        initView();
        setListener();
        initData(getArguments());
        // The prepared flag is set only after all hooks, so onVisibleToUser cannot reach
        // onLazyLoad before the views exist. The call just below runs whether or not the fragment
        // is visible.
        mIsPrepare = true;
        onLazyLoad();
        return mRootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        userInfo = MyApplication.getInstance().readLoginUser();
    }

    /**
     * 实现setUserVisibleHint()方法，回调触发点分别是在touch viewpager页面改变或者直接跳转某一tab页面时
     * 判断fragment是否可见
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint can arrive before onCreateView has run. In that case mIsPrepare is still false,
        // so only the flag is stored, and the later onCreateView does the load. A false hint
        // records invisibility and loads nothing.
        mIsVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisibleToUser();
        }
    }

    /**
     * 提供一个onVisibleToUser由子类实现是否可见的时候做一些加载数据的工作
     * onVisibleToUser()这里”mIsPrepare“先判断是取后台回来还是设置了数据适配器，后面才判断是否可见。
     */
    protected void onVisibleToUser() {
        if (mIsPrepare && mIsVisible) {
            onLazyLoad();
        }
    }

    /**
     * 由子类实现实际的加载数据的工作
     */
    protected void onLazyLoad() {

    }

    /**
     * 如果没有fragmentview 直接返回null 否则findViewById 避免空指针
     *
     * @param id
     * @param <T>
     * @return
     */

    protected <T extends View> T findViewById(int id) {
        // Returns null before onCreateView has set the root view. The cast to T is unchecked, so a
        // wrong T fails only where the caller uses the result.
        if (mRootView == null) {
            return null;
        }
        return (T) mRootView.findViewById(id);
    }

    /**
     * The only hook a subclass must implement. Its result is inflated in onCreateView.
     */
    protected abstract int setLayoutResouceId();


    protected void initView() {

    }

    protected void setListener() {

    }

    protected void initData(Bundle bundle) {

    }

    public void showToast(String toastMsg) {
        ToastUtils.makeText(mActivity, toastMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the stored login each time instead of returning the cached userInfo field.
     */
    public UserInfo getUserInfo() {
        return MyApplication.getInstance().readLoginUser();
    }

    public void outLogin() {
        // The logout flag is set first, then the long toast is shown and the pre-landing activity
        // is started from the host activity.
        MyApplication.getInstance().updataIsOutLogin(true);
        Toast.makeText(mActivity, "当前账号在其它设备登录，请重新登录！", Toast.LENGTH_LONG).show();
        startActivity(new Intent(mActivity,PreLandingActivity.class));
    }


}
