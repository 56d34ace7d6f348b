/*
 * Shows the fragment_invoice_about layout and, when the header's left button is pressed, removes
 * itself and hides the host's frame_about view.
 */
package com.belredor.taxiuser.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseFragment;
import com.belredor.taxiuser.widget.HeaderView;

public class InvoiceAboutFragment extends BaseFragment {
    private HeaderView headview;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_invoice_about;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

    }

    @Override
    protected void initView() {
        super.initView();
        // headview must be found here because setListener sets its left click.
        headview = mRootView.findViewById(R.id.headview);
    }

    @Override
    protected void setListener() {
        super.setListener();
        headview.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is removed with a committed transaction on the activity's support
                // manager, and frame_about is hidden as well, since removing the fragment leaves
                // that view visible.
                fragmentManager = mActivity.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(InvoiceAboutFragment.this);
                fragmentTransaction.commit();
                mActivity.findViewById(R.id.frame_about).setVisibility(View.GONE);
            }
        });
    }
}
