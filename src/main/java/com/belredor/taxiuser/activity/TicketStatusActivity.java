/*
 * Coupon status screen with two tabs, used coupons and expired coupons, that share one frame
 * container. The used tab is always shown first. Tab taps go through changeFrament, which hides
 * the fragment held in currentFragment and then adds or shows the other one. Each tap also moves
 * the indicator and swaps the colors of the two tab labels. The header link opens ChangeActivity.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.base.BaseFragment;
import com.belredor.taxiuser.fragment.TicketLosedFragment;
import com.belredor.taxiuser.fragment.TicketUsedFragment;

/**
 * 我的-礼券夹角-优惠券状态
 */
public class TicketStatusActivity extends BaseActivity  {
    /**
     * Each tab fragment is built once with the activity; the "trip" and "shop" tags are reused
     * here for the used and expired tabs.
     */
    private TicketUsedFragment ticketUsedFragment = new TicketUsedFragment();
    private TicketLosedFragment ticketLosedFragment = new TicketLosedFragment();
    private FragmentManager fragmentManager;
    Fragment currentFragment;
    private TextView tvRight;
    private FrameLayout frameLayout;
    private View viewTrip;
    private View viewShop;
    private static final String TAG_Shop = "shop";
    private static final String TAG_Trip = "trip";
    private RelativeLayout rlFragmentTrip;
    private RelativeLayout rlFragmentShop;
    private TextView tvUse;
    private TextView tvLose;


    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ticket_status);
        tvRight = (TextView) findViewById(R.id.tv_detail);
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        rlFragmentTrip = (RelativeLayout) findViewById(R.id.rl_fragment_trip);
        rlFragmentShop = (RelativeLayout) findViewById(R.id.rl_fragment_shop);
        tvUse = ((TextView) findViewById(R.id.tv_use));
        tvLose = ((TextView) findViewById(R.id.tv_lose));
        viewTrip = findViewById(R.id.v_trip);
        viewShop = findViewById(R.id.view_shop);
        // Only the first indicator is set here; the second keeps the visibility its layout gives
        // it until a tab is tapped.
        viewTrip.setVisibility(View.VISIBLE);
        //获取管理器
        fragmentManager = this.getSupportFragmentManager();
        // 创建事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //替换
        transaction.replace(R.id.frame, ticketUsedFragment);
        //提交
        transaction.commit();
        // Stored so the first switch knows which fragment to hide; it matches the used tab placed
        // just above.
        currentFragment = ticketUsedFragment;
    }

    @Override
    protected void fillData() {

    }


    @Override
    protected void setListener() {
        //增加监听事件
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChangeActivity.class);
                startActivity(intent);

            }
        });

        // 切换到已使用优惠券fragment
        rlFragmentTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching, the indicator and the colors are handled together: the chosen tab's
                // label turns black and the other turns gray.
                changeFrament(ticketUsedFragment, TAG_Trip);
                viewTrip.setVisibility(View.VISIBLE);
                viewShop.setVisibility(View.GONE);
                tvUse.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                tvLose.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.mtitle_gray));

            }
        });
        // 切换到已失效优惠券fragment
        rlFragmentShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFrament(ticketLosedFragment, TAG_Shop);
                viewTrip.setVisibility(View.GONE);
                viewShop.setVisibility(View.VISIBLE);
                tvUse.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.mtitle_gray));
                tvLose.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            }
        });
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    /**
     * 判断fragment是否添加，如果没添加则进行添加；
     * 隐藏当前fragment，显示下一个
     * @param fragment
     * @param TAG
     */
    private void changeFrament(BaseFragment fragment, String TAG) {
        // A tap on the tab already shown returns here, so no transaction is built.
        if (fragment == currentFragment){
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The expired fragment is added with its tag only on its first visit. After that, it and
        // the used fragment are only hidden and shown, so neither is rebuilt.
        if (!fragment.isAdded()){
            transaction.hide(currentFragment).add(R.id.frame, fragment, TAG).commit();
        }else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        // Updated after the commit call so the next switch hides the fragment that was just shown.
        currentFragment = fragment;
    }
}
