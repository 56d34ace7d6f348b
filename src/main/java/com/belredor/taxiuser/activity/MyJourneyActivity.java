/*
 * Shows the journey list as two tabs, unfinished and finished, with a back button and an entry to
 * the invoice menu. processLogic sets up a pager whose adapter builds a new MyJourneyFragment for
 * each tab, marking the second one with isComplete, and the sliding tab bar follows that pager. On
 * creation a highlight guide can point at the invoice entry, controlled by two flags kept in
 * shared preferences.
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
import com.belredor.taxiuser.fragment.MyJourneyFragment;

import java.util.ArrayList;

import util.NoDoubleClickListener;
import util.SharedPreferencesUtil;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.shape.CircleLightShape;

public class MyJourneyActivity extends BaseActivity implements OnTabSelectListener {
    /**
     * Tab titles: their count sets the number of pages, and index 1 is the finished tab.
     */
    private String[] mTitles = {"未完成", "已完成"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private ImageView comeBack;
    private ViewPager mVp;
    private LinearLayout headview;
    private TextView opendInvoice;

    private MyPagerAdapter myPagerAdapter;
    private HighLight mHightLight;
    /**
     * Read once in initView; the value "on" makes the invoice highlight show again.
     */
    private String noviceGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads noviceGuide and opendInvoice, so both must already have been set by initView when
        // this runs.
        showNextTipView1();
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        noviceGuide = SharedPreferencesUtil.getData(mActivity, "novice_guide", "").toString();
        setContentView(R.layout.activity_main);
        tabLayout = (SlidingTabLayout) findViewByIds(R.id.tabLayout);
        headview = (LinearLayout) findViewByIds(R.id.headview);
        comeBack = (ImageView) findViewById(R.id.come_back);
        mVp = (ViewPager) findViewByIds(R.id.vp);
        opendInvoice = (TextView) findViewById(R.id.opend_invoice);
    }
    /**
     * 未看过或开启新手引导时，高亮提示开发票入口
     */
    public void showNextTipView1() {

        String opendInvoiceShow = SharedPreferencesUtil.getData(mActivity, "opendInvoiceShow", "").toString();
        // The highlight is built when the invoice tip has not been marked "used", or whenever the
        // novice guide is "on", even if the tip was already seen.
        if (!opendInvoiceShow.equals("used") || noviceGuide.equals("on")) {
            mHightLight = new HighLight(this)
                    .enableNext()
                    .autoRemove(false)
                    .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                        @Override
                        public void onLayouted() {
                            mHightLight.addHighLight(
                                    opendInvoice,
                                    R.layout.info_gravity_invoice_show,
                                    new OnBottomPosCallback(20f),
                                    new CircleLightShape());
                            mHightLight.show();
                        }
                    }).setClickCallback(new HighLightInterface.OnClickCallback() {
                        @Override
                        public void onClick() {
                            // Tapping the tip marks it as seen, so it is skipped next time unless
                            // the novice guide is on.
                            SharedPreferencesUtil.saveData(mActivity, "opendInvoiceShow", "used");
                            mHightLight.next();
                        }
                    });
        }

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
            public void onClick(View view) {
                Intent intent = new Intent(MyJourneyActivity.this, InvoiceMenuActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mFragments.add(new MyJourneyFragment());
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mVp.setAdapter(myPagerAdapter);

        // Attached after setAdapter so the tab bar sees the adapter's pages.
        tabLayout.setViewPager(mVp);
    }


    @Override
    protected void fillData() {

    }

    @Override
    protected void setStatus() {

    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages, one for each title.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment; position 0 gets an empty bundle, and position 1 sets
            // isComplete to true for finished journeys.
            MyJourneyFragment fragment = new MyJourneyFragment();
            Bundle bundle = new Bundle();
            if (position == 1) {
                bundle.putBoolean("isComplete", true);
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
