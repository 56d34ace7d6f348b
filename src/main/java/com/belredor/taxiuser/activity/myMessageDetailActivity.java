/*
 * Message detail screen that renders the HTML string from the intent's "content" extra in a
 * WebView with JavaScript enabled. A progress bar shows until loading reaches 100. The back key
 * steps back through the WebView history before it closes the screen.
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

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseActivity;

/**
 * Web页面Activity
 */
public class myMessageDetailActivity extends BaseActivity {
    private WebView webview;
    private String url;
    private ProgressBar progress;

    @Override
    protected void setStatus() {

    }

    @Override
    protected void fillData() {
        // Depends on the WebView found in initView, so it must run after initView.
        String content = getIntent().getStringExtra("content");
        // With about:blank as the base URL, relative links in the message have no site to resolve
        // against; the last argument passes no history URL.
        webview.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null); //不会乱码
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_message_detail);
        progress = (ProgressBar) findViewByIds(R.id.progress_web);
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
                // Once it is hidden at 100, the bar stays hidden for the rest of this screen.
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
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous page while history exists and otherwise closes the
        // activity; either way the key is consumed by returning true.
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
