/*
 * Shows a three-page ViewPager of GuideFragments, each given its index through its arguments. The
 * page-change listener shows the start button only on the last page, and tapping the button opens
 * PreLandingActivity.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.fragment.GuideFragment;

/**
 * First-run guide: pages through the three guide images; the button on the last page opens the
 * login entry screen. The guide shows on every start until the first login clears isFirst.
 */
public class GuideActivity extends BaseActivity {
    /**
     * Both the adapter's count and the last-page check read this, so the two stay in step.
     */
    private static final int PAGE_COUNT = 3;
    private ViewPager guidePager;
    private Button startBtn;

    @Override
    protected void setStatus() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        guidePager = findViewByIds(R.id.vp_guide);
        startBtn = findViewByIds(R.id.btn_guide_start);
    }

    @Override
    protected void setListener() {
        // Clicks go to this activity's onClick, which matches on the button id.
        startBtn.setOnClickListener(this);
        guidePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button; the listener fires only on
                // page changes, so page 0 starts with the layout's visibility.
                startBtn.setVisibility(position == PAGE_COUNT - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // With this behavior only the visible fragment reaches the resumed state; the other pages
        // stay started.
        guidePager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // GuideFragment reads its image index from "position".
                GuideFragment fragment = new GuideFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
    }

    @Override
    protected void fillData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the start button is handled here; super.onClick has already run for every view.
        if (v.getId() == R.id.btn_guide_start) {
            startActivityAlsoFinish(new Intent(mActivity, PreLandingActivity.class));
        }
    }
}
