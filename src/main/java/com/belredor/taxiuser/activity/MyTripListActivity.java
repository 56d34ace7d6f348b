/*
 * Hosts the trip list, MyTripFragment, in the frame container, handing it the "orderList" intent
 * extra unchanged as a fragment argument. A click on the header's right action shows frame_about
 * and adds an InvoiceAboutFragment to it.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.fragment.InvoiceAboutFragment;
import com.belredor.taxiuser.fragment.MyTripFragment;
import com.belredor.taxiuser.widget.HeaderView;

public class MyTripListActivity extends BaseActivity {

    private HeaderView headview;
    private FrameLayout frame;
    private View frame_about;

    /**
     * The views looked up here are used later by setListener and processLogic.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invoice_history_list);
        headview = findViewById(R.id.headview);
        frame = findViewById(R.id.frame);
        frame_about = findViewById(R.id.frame_about);
    }

    @Override
    protected void setListener() {
        // Each click adds a new InvoiceAboutFragment to frame_about, so repeated clicks stack more
        // than one.
        headview.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame_about.setVisibility(View.VISIBLE);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction beginTransaction;
                InvoiceAboutFragment fragment = new InvoiceAboutFragment();
                beginTransaction = fragmentManager.beginTransaction();
                // Each setTransition call replaces the previous one, so only the last,
                // TRANSIT_FRAGMENT_CLOSE, takes effect.
                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);//自带的动画
                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//自带的动画
                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);//自带的动画
                // Added without a back-stack entry.
                beginTransaction.add(R.id.frame_about, fragment);
                beginTransaction.commit();

            }
        });
    }

    @Override
    protected void setStatus() {

    }

    @Override
    protected void processLogic(Bundle savedInstasnceState) {
        frame.setVisibility(View.VISIBLE);
        // Passed on as is; if the extra is absent, the fragment's argument is null.
        String orderList = getIntent().getStringExtra("orderList");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction;
        MyTripFragment fragment = new MyTripFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderList", orderList);
        fragment.setArguments(bundle);

        beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);//自带的动画
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//自带的动画
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);//自带的动画
        beginTransaction.add(R.id.frame, fragment);
        beginTransaction.commit();
    }

    /**
     * Only defers to the superclass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void fillData() {

    }
}
