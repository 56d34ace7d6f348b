/*
 * Shows the invoice history screen: a header with a right-hand action and two containers.
 * processLogic places a new MyInvoiceHistoryFragment into the frame container, and tapping the
 * header's right action makes frame_about visible and adds an InvoiceAboutFragment into it. Both
 * setListener and processLogic use the views looked up in initView, so initView must run before
 * either of them.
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
import com.belredor.taxiuser.fragment.MyInvoiceHistoryFragment;
import com.belredor.taxiuser.widget.HeaderView;

public class InvoiceHistoryListActivity extends BaseActivity {

    private HeaderView headview;
    private FrameLayout frame;
    /**
     * Only its visibility is changed here, so a plain View type is enough.
     */
    private View frame_about;

    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invoice_history_list);
        headview = findViewById(R.id.headview);
        frame = findViewById(R.id.frame);
        frame_about = findViewById(R.id.frame_about);
    }

    @Override
    protected void setListener() {
        headview.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds a fresh InvoiceAboutFragment to frame_about, because add keeps any
                // fragments already in that container.
                frame_about.setVisibility(View.VISIBLE);
                FragmentManager manager = getSupportFragmentManager();
                InvoiceAboutFragment invoiceAboutFragment = new InvoiceAboutFragment();
                FragmentTransaction beginTransaction = manager.beginTransaction();
                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Each setTransition call replaces the previous value, so of these three calls
                // only the close transition applies to this commit.
                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                beginTransaction.add(R.id.frame_about, invoiceAboutFragment);
                beginTransaction.commit();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The history fragment is created without arguments, so it receives nothing from the
        // launching Intent.
        frame.setVisibility(View.VISIBLE);
        FragmentManager manager = getSupportFragmentManager();
        MyInvoiceHistoryFragment myInvoiceFragment = new MyInvoiceHistoryFragment();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // As in the header handler, only this last setTransition call decides the transition that
        // is used.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.add(R.id.frame, myInvoiceFragment);
        transaction.commit();
    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
