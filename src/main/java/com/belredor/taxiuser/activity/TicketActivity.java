/*
 * Coupon wallet screen with two tabs, trip coupons and shop coupons, that share one frame
 * container. The intent's "performType" extra picks the first tab: a missing extra opens the shop
 * tab and "usableCoupon" opens the trip tab. Tab taps go through changeFrament, which hides the
 * fragment held in currentFragment and then adds or shows the other one. Each tab fragment is
 * therefore created once and kept for the life of the activity. The header link opens the coupon
 * history screen, and the points row opens the points exchange screen.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.base.BaseFragment;
import com.belredor.taxiuser.config.Config;
import com.belredor.taxiuser.fragment.TicketShopFrament;
import com.belredor.taxiuser.fragment.TicketTripFragment;

/**
 * 我的-礼券夹
 */
public class TicketActivity extends BaseActivity  {
    /**
     * Both tab fragments are built together with the activity and reused on every switch, which is
     * what lets changeFrament rely on isAdded and on reference equality.
     */
    private TicketTripFragment ticketTripFragment = new TicketTripFragment();
    private TicketShopFrament ticketShopFragment = new TicketShopFrament(Config.getCent);
    private FragmentManager fragmentManager;
    /**
     * The fragment now visible in the frame; every switch hides it first and then reassigns it.
     */
    Fragment currentFragment;
    private TextView tvRight;// 查看历史券
    private FrameLayout frameLayout;
    private LinearLayout lyToExhangePoint;// 跳转积分页面
    /**
     * Indicator views under the two tabs; each tab handler makes one of them visible and the other
     * gone.
     */
    private View viewTrip;
    private View viewShop;
    private static final String TAG_Shop = "shop";
    private static final String TAG_Trip = "trip";
    private RelativeLayout rlFragmentTrip;
    private RelativeLayout rlFragmentShop;


    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ticket);
        tvRight = (TextView) findViewById(R.id.tv_detail);
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        rlFragmentTrip = (RelativeLayout) findViewById(R.id.rl_fragment_trip);
        lyToExhangePoint = (LinearLayout) findViewById(R.id.ly_to_exhange_point);
        rlFragmentShop = (RelativeLayout) findViewById(R.id.rl_fragment_shop);
        viewTrip = findViewById(R.id.v_trip);
        viewShop = findViewById(R.id.view_shop);
        // A value other than null or "usableCoupon" matches neither branch, so no fragment is
        // placed and fragmentManager and currentFragment stay null.
        String performType = getIntent().getStringExtra("performType");
        if (performType == null){ // 商城优惠券
            viewTrip.setVisibility(View.GONE);
            viewShop.setVisibility(View.VISIBLE);
            //获取管理器
            fragmentManager = this.getSupportFragmentManager();
            // 创建事务
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            //替换
            transaction.replace(R.id.frame, ticketShopFragment);
            //提交
            transaction.commit();
            // Recorded so the first tab tap knows which fragment to hide.
            currentFragment = ticketShopFragment;
        }else if (performType.equals("usableCoupon")){ // 积分商城兑换的优惠券
            viewTrip.setVisibility(View.VISIBLE);
            viewShop.setVisibility(View.GONE);
            //获取管理器
            fragmentManager = this.getSupportFragmentManager();
            // 创建事务
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            //替换
            transaction.replace(R.id.frame, ticketTripFragment);
            //提交
            transaction.commit();
            currentFragment = ticketTripFragment;
        }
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
                Intent intent = new Intent(TicketActivity.this, TicketStatusActivity.class);
                startActivity(intent);
            }
        });
        // 积分兑换券
        lyToExhangePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketActivity.this, PointExchange.class);
                startActivity(intent);
            }
        });
        // 跳转短途优惠券fragment
        rlFragmentTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is switched first and the indicator moved after; a tap on the tab
                // already shown just re-applies the same indicator state.
                changeFrament(ticketTripFragment, TAG_Trip);
                viewTrip.setVisibility(View.VISIBLE);
                viewShop.setVisibility(View.GONE);

            }
        });
        // 跳转商城优惠券fragment
        rlFragmentShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFrament(ticketShopFragment, TAG_Shop);
                viewTrip.setVisibility(View.GONE);
                viewShop.setVisibility(View.VISIBLE);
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
        // The same instance means this tab is already showing, so returning early avoids hiding
        // and re-showing one fragment.
        if (fragment == currentFragment){
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // On its first visit a fragment is added with its tag; later visits only unhide it, so its
        // views and state are kept. Example: starting on shop, a tap on trip adds trip and hides
        // shop, and a tap on shop then shows shop and hides trip.
        if (!fragment.isAdded()){
            transaction.hide(currentFragment).add(R.id.frame, fragment, TAG).commit();
        }else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }
}
