/*
 * Generic web page screen. The launching intent supplies "url" and "title", and the page loads in
 * a WebView with JavaScript enabled. A progress bar tracks loading until it reaches 100, and links
 * open inside the same WebView. The back key steps back through the WebView history before it
 * closes the screen.
 */
package com.belredor.taxiuser.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;

/**
 * Web页面Activity
 */
public class WebActivity extends BaseActivity {
    private WebView webview;
    private String url;
    private String title;
    private TextView textTitleTv;
    private ProgressBar progress;

    @Override
    protected void setStatus() {

    }

    @Override
    protected void fillData() {
        // Uses the title view and WebView found in initView, so it must run after initView.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        textTitleTv.setText(title);
        webview.loadUrl(url);
        // The client is attached right after the first load starts, so later link taps on the page
        // go through HelloWebViewClient.
        webview.setWebViewClient(new HelloWebViewClient());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        progress = (ProgressBar) findViewByIds(R.id.progress_web);
        textTitleTv = (TextView) findViewById(R.id.textTitleTv);
        initWebView();
    }

    private void initWebView() {
        webview = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    protected void setListener() {
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden, and nothing here makes it visible again for later page
                // loads.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progress.setProgress(webview.getProgress());//更新进度
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    //Web视图
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps navigation inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists and closes the activity only from
        // the first page. Other keys return false, which reports them as not handled here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(webview.canGoBack()){//返回上个页面
                webview.goBack();
            }else{//退出WebView
                this.finish();
            }
            return true;
        }else{
            return false;
        }
    }

}
