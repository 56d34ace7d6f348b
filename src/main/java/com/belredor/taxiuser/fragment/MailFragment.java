/*
 * Displays the fragment_mail layout through BaseFragment and adds no behaviour of its own.
 */
package com.belredor.taxiuser.fragment;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseFragment;

public class MailFragment extends BaseFragment {

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_mail;
    }
}
