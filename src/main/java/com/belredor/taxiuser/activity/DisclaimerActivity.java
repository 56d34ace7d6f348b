/*
 * Loads one of two bundled HTML pages into a WebView and sets the header title to match, both
 * decided in fillData from the launching Intent.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;
import com.belredor.taxiuser.widget.HeaderView;

/**
 * Shows the disclaimer, or the privacy policy when the int extra "showPrivacy" is 1. The agree
 * button closes the page; the String extra "hideAgreeButton" "1" hides it (from Settings).
 */
public class DisclaimerActivity extends BaseActivity {
    private HeaderView headerView;
    private WebView webView;
    private Button agreeBtn;

    @Override
    protected void setStatus() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_disclaimer);
        headerView = findViewByIds(R.id.headView);
        webView = findViewByIds(R.id.webView);
        agreeBtn = findViewByIds(R.id.agreeBtn);
    }

    @Override
    protected void setListener() {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing only closes the page; nothing is saved here.
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void fillData() {
        // Any value but 1, including a missing extra, shows the disclaimer.
        if (getIntent().getIntExtra("showPrivacy", 0) == 1) {
            headerView.setTitle("隐私政策");
            // Both pages come from the APK's assets, so no network is needed.
            webView.loadUrl("file:///android_asset/web/privacy.html");
        } else {
            headerView.setTitle("免责声明");
            webView.loadUrl("file:///android_asset/web/disclaimer.html");
        }
        // This flag is a String, unlike showPrivacy; a missing extra or any other text keeps the
        // button.
        if ("1".equals(getIntent().getStringExtra("hideAgreeButton"))) {
            agreeBtn.setVisibility(View.GONE);
        }
    }
}
