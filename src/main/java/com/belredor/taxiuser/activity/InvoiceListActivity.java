/*
 * Opens an invoice list whose contents depend on the "Invoice" string extra from the launching
 * Intent. processLogic copies that extra into the "data" argument of a new MyInvoiceFragment and
 * adds the fragment to the frame container. The header's right action makes frame_about visible
 * and adds an InvoiceAboutFragment into it. The most recently created instance is published in a
 * static field so other code can reach it. Views come from initView, which must run before
 * setListener and processLogic.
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
import com.belredor.taxiuser.fragment.MyInvoiceFragment;
import com.belredor.taxiuser.widget.HeaderView;

/**
 * 开发票功能
 */
public class InvoiceListActivity extends BaseActivity {

    private HeaderView headview;
    private FrameLayout frame;
    private View frame_about;
    /**
     * Set in onCreate right after super, so it points to the last instance created, and nothing
     * here clears it.
     */
    public static InvoiceListActivity instance;

    @Override
    protected void setStatus() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invoice_list);
        headview = findViewById(R.id.headview);
        frame = findViewById(R.id.frame);
        frame_about = findViewById(R.id.frame_about);
    }

    @Override
    protected void setListener() {
        headview.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame_about.setVisibility(View.VISIBLE);
                FragmentManager manager = getSupportFragmentManager();
                InvoiceAboutFragment invoiceAboutFragment = new InvoiceAboutFragment();
                FragmentTransaction beginTransaction = manager.beginTransaction();
                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                // add keeps earlier fragments, so repeated taps put another about fragment into
                // frame_about each time.
                beginTransaction.add(R.id.frame_about, invoiceAboutFragment);
                beginTransaction.commit();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        frame.setVisibility(View.VISIBLE);
        // InvoiceMenuActivity sends "0" or "4" here; if the extra is absent the value is null and
        // is passed on unchanged under "data".
        String invoice = getIntent().getStringExtra("Invoice");
        FragmentManager manager = getSupportFragmentManager();
        MyInvoiceFragment myInvoiceFragment = new MyInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", invoice);
        myInvoiceFragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Only this last setTransition call counts, so the close transition is the one used.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.add(R.id.frame, myInvoiceFragment);
        transaction.commit();
    }

    @Override
    protected void fillData() {

    }
}
