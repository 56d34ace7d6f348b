/*
 * Presents the invoice menu: three tappable rows that each open another invoice screen, plus a
 * header action that shows an about panel. The journey and express rows both open
 * InvoiceListActivity and differ only in the "Invoice" extra ("0" or "4"), while the history row
 * opens InvoiceHistoryListActivity with "History". The about panel reuses one InvoiceAboutFragment
 * held in a field and swaps it in with replace. initView must run before setListener because the
 * listeners use its views and the fragment manager it caches.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.fragment.InvoiceAboutFragment;
import com.belredor.taxiuser.fragment.MyInvoiceFragment;
import com.belredor.taxiuser.widget.HeaderView;

/**
 * 我的发票
 */

public class InvoiceMenuActivity extends BaseActivity {
    private HeaderView mHeaderView;
    private FrameLayout frame_about;
    private LinearLayout mInvoice2Journey, mInvoice2History, mInvoice2Express;
    /**
     * Created once with the activity, so every tap on the header action shows this same fragment
     * instance.
     */
    private InvoiceAboutFragment aboutFragment = new InvoiceAboutFragment();
    private MyInvoiceFragment myInvoiceFragment = new MyInvoiceFragment();
    /**
     * Cached in initView and reused by each about-panel transaction.
     */
    private FragmentManager fragmentManager;
    /**
     * Overwritten on each header tap, because a transaction can be committed only once and a new
     * one is begun every time.
     */
    private FragmentTransaction fragmentTransaction;


    @Override
    protected void setStatus() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invoice_menu);
        mHeaderView = findViewById(R.id.headview);
        frame_about = findViewById(R.id.frame_about);
        mInvoice2Journey = findViewById(R.id.invoice_journey);
        mInvoice2Express = findViewById(R.id.invoice_express);
        mInvoice2History = findViewById(R.id.invoice_history);
        // This guard keeps the first manager if initView runs again on the same instance.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
    }

    @Override
    protected void setListener() {
        mHeaderView.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame_about.setVisibility(View.VISIBLE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                // replace removes whatever frame_about holds before adding, so repeated taps leave
                // a single about fragment; of the setTransition calls above, only the last one,
                // close, applies.
                fragmentTransaction.replace(R.id.frame_about, aboutFragment);
                fragmentTransaction.commit();
            }
        });
        mInvoice2Journey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceMenuActivity.this, InvoiceListActivity.class);
                // InvoiceListActivity forwards this value as the "data" argument of
                // MyInvoiceFragment.
                intent.putExtra("Invoice", "0");
                startActivity(intent);
            }
        });
        mInvoice2Express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceMenuActivity.this, InvoiceListActivity.class);
                intent.putExtra("Invoice", "4");
                startActivity(intent);
            }
        });
        mInvoice2History.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceMenuActivity.this, InvoiceHistoryListActivity.class);
                intent.putExtra("Invoice", "History");
                startActivity(intent);
            }
        });
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void fillData() {

    }


}
