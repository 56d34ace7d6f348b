/*
 * Reads the customer service number straight from its TextView and hands it to the dialer when it
 * is tapped.
 */
package com.belredor.taxiuser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;

/**
 * Contact us: the customer service number, which opens the dialer when tapped.
 */
public class ContactUsActivity extends BaseActivity {
    private TextView servicePhoneTv;

    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_us);
        servicePhoneTv = findViewByIds(R.id.servicePhoneTv);
    }

    @Override
    protected void setListener() {
        servicePhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer, so the user still confirms the call and no
                // call permission is needed; the text is read at tap time.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhoneTv.getText()));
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
