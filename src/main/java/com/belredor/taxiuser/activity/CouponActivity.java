/*
 * Shows a two-tab pager whose tab strip, a SlidingTabLayout, takes its titles from mTitles through
 * MyPagerAdapter. Each page is a fresh MyCouponFragment, and only the second page is flagged as
 * complete in its arguments. The back arrow finishes the screen, and the invoice text opens
 * InvoiceMenuActivity.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.fragment.MyCouponFragment;
import com.belredor.taxiuser.fragment.MyJourneyFragment;

import java.util.ArrayList;

import util.NoDoubleClickListener;
import util.SharedPreferencesUtil;

import zhy.com.highlight.HighLight;

public class CouponActivity extends BaseActivity implements OnTabSelectListener {
    private ImageView comeBack;
    private TextView opendInvoice;
    private ViewPager mVp;
    private SlidingTabLayout tabLayout;
    private LinearLayout headview;
    /**
     * Its length sets the page count and its entries the tab titles; index 1 is the page flagged
     * complete.
     */
    private String[] mTitles = {"未完成", "已完成"};
    private MyPagerAdapter myPagerAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String noviceGuide;
    private HighLight mHightLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Value stored under novice_guide, with an empty string when absent, kept as a string
        // through toString.
        noviceGuide = SharedPreferencesUtil.getData(mActivity, "novice_guide", "").toString();
        setContentView(R.layout.activity_main);
        tabLayout = findViewByIds(R.id.tabLayout);
        headview = findViewByIds(R.id.headview);
        comeBack = findViewById(R.id.come_back);
        mVp = findViewByIds(R.id.vp);
        opendInvoice = findViewById(R.id.opend_invoice);
    }

    @Override
    protected void setListener() {
        comeBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                mActivity.finish();
            }
        });
        opendInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(CouponActivity.this, InvoiceMenuActivity.class);
               startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        mFragments.add(new MyJourneyFragment());
        myPagerAdapter=new MyPagerAdapter(getSupportFragmentManager());
        mVp.setAdapter(myPagerAdapter);
        // setViewPager comes after setAdapter because the tab strip builds its tabs from the
        // adapter's count and page titles.
        tabLayout.setViewPager(mVp);
    }

    @Override
    public void onTabSelect(int positon) {
    }

    @Override
    public void onTabReselect(int position) {
    }

    /**
     * Page count and titles come from mTitles, and every page is built in getItem, not taken from
     * mFragments.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mTitles[position];
        }

        /**
         * FragmentPagerAdapter calls getItem only for a position with no fragment already held by
         * the FragmentManager. Position 0 gets an empty bundle, so isComplete is absent there, and
         * position 1 gets isComplete true.
         */
        @Override
        public Fragment getItem(int position) {
                MyCouponFragment stateFragment = new MyCouponFragment();
                Bundle bundle = new Bundle();
                if (position == 1) {
                    bundle.putBoolean("isComplete", true);
                }
                stateFragment.setArguments(bundle);
                return stateFragment;
        }
    }
}
