/*
 * Dialog that shows a pager of web pages, one WebView per key of the given map, with a row of dots
 * marking the current page. init builds every WebView and dot in map iteration order, then wires a
 * pager adapter that, for four or more pages, wraps an almost endless position range onto the list
 * by remainder. The page-change listener moves the enabled dot to the selected page. A tap on the
 * container opens the ticket screen, and the cancel button closes the dialog. Each finished page
 * load runs a script that sets image sizes to auto.
 */
package com.belredor.taxiuser.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.activity.TicketActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdDialog extends ModelofDialog {

    private Activity mContext;
    private int mView;
    private Button cancel;
    private TextView imgDes;
    private static Bitmap bitmap;
    private boolean isStop = false;
    /**
     * Index of the dot now enabled, so the next page change can disable it.
     */
    private int previousPoint = 0;
    /**
     * One WebView per page; the adapter serves pager positions from this list by remainder.
     */
    private List<WebView> imageViewlist;
    private ViewPager mViewPager;
    private LinearLayout layoutPGroup;
    private RelativeLayout fatheCantain;
    /**
     * Keys are the page URLs, and the map's iteration order fixes both page and dot order.
     */
    private Map<String, String> phUrl;
    /**
     * Points at each new WebView in turn while init runs.
     */
    private WebView iv;

    public AdDialog(Activity context, int layoutId, Map<String, String> url) {
        super(context, layoutId);
        this.mContext = context;
        this.mView = layoutId;
        this.phUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    private void init() {
        layoutPGroup = (LinearLayout) this.findViewById(R.id.show_pointer);
        imgDes = (TextView) this.findViewById(R.id.image_description);
        imageViewlist = new ArrayList<>();
        fatheCantain = (RelativeLayout) this.findViewById(R.id.father_contain);
        // The layout holds no pager, so one is laid under the dots and the description.
        mViewPager = new ViewPager(mContext);
        fatheCantain.addView(mViewPager, 0, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        for (Map.Entry<String, String> urls : phUrl.entrySet()) {
            String url = urls.getKey();
            String target = urls.getValue();
            // A fresh WebView per entry, so no view is shared between pages.
            iv = new WebView(mContext);
            //覆盖WebView默认通过第三方或者是系统浏览器打开网页的行为，使得网页可以在WebView中打开
            //WebViewClient主要是辅助WebView处理Activity事件，如下：获取网页加载的Title等
            //让WebView有缩放页面的功能
            WebSettings settings = iv.getSettings();
            // A wide viewport together with overview mode fits the loaded page to the view's
            // width.
            iv.getSettings().setUseWideViewPort(true);
            //适当比例缩放下载的网页
            iv.getSettings().setLoadWithOverviewMode(true);

            // JavaScript must be on for imgReset's javascript: URL to run.
            settings.setJavaScriptEnabled(true);
            iv.setWebViewClient(new MyWebViewClient());//通过网页链接直接显示在webView中
            iv.loadUrl(url);
            imageViewlist.add(iv);
            //加小圆点
            View point = new View(mContext);
            // Each dot is 13 by 13 px with a 12 px left gap and starts disabled; the enabled state
            // marks the current page.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(13, 13);
            params.leftMargin = 12;
            point.setLayoutParams(params);
            point.setEnabled(false);
            point.setBackgroundResource(R.drawable.pointer_selector);
            layoutPGroup.addView(point);
        }

        // The adapter is set after the loop, so getCount sees the final list size.
        mViewPager.setAdapter(new MyPagerAdapter());
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);//设置ViewPage从指定页开始显示
        // Raises the container above its siblings in drawing and touch order.
        fatheCantain.bringToFront();
        // Any tap on the container opens the ticket screen, whatever page is showing.
        fatheCantain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, TicketActivity.class));
            }
        });
    }

    @Override
    public void initEvent() {
        // cancel is assigned in initView, so initView must have run before this.
        cancel.setOnClickListener(this);
    }

    @Override
    public void initView() {
        cancel = (Button) findViewById(R.id.btn_cancle);
    }

    @Override
    public void setTitle(String title) {
    }


    @Override
    public void setPositionText(String content) {
    }

    @Override
    public void setCancelText(String cancelText) {
    }

    @Override
    public void setPoisitionOnclick(View.OnClickListener onclick) {
    }

    @Override
    public void setCancleOnclick(View.OnClickListener onclick) {
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button id closes the dialog; other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 重置图片大小
     */
    private void imgReset() {
        // Sets the width and height of every img element in the page to auto, clearing fixed
        // sizes.
        iv.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var img = objs[i]; " +
                "      img.style.width = 'auto'; img.style.height = 'auto'; " +
                " }" +
                "})()");

    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Near-endless count; positions wrap onto the real pages by remainder. The pager keeps
            // the pages beside the current one, and briefly one more while turning back, so with
            // fewer than four WebViews one would be needed at two positions at once: such short
            // lists (an empty one too) get their real count and do not wrap.
            return imageViewlist.size() < 4 ? imageViewlist.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its WebView itself, as instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The remainder maps a wrapped position back to its WebView; with four pages, position
            // 9 removes page 1.
            container.removeView(imageViewlist.get(position % imageViewlist.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //给孩子添加一个View  返回一个和该View 对应的标记
            try {
                // One WebView serves every position with the same remainder; getCount keeps two
                // such positions from being held at once, so the view is free when added here.
                container.addView(imageViewlist.get(position % imageViewlist.size()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even if adding failed, so the pager still gets the WebView as the page key.
            return imageViewlist.get(position % imageViewlist.size());
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * 当页面滚动了,就回调
         *
         * @param position             当前被选择页面的位置
         * @param positionOffset       页面滚动百分比
         * @param positionOffsetPixels 页面滚动像素
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * With fewer than four pages, positions are already below the size and the remainder
         * changes nothing; with five pages, position 12 selects dot 2.
         */
        @Override
        public void onPageSelected(int position) {
            // position页面被选中,从0开始数
            int newPosition = position % imageViewlist.size();

            //隐藏上一个小圆点  显示当前浅色小圆点
            layoutPGroup.getChildAt(previousPoint).setEnabled(false);
            // Enabling after the disable means that, when the old and new dot are the same, it
            // ends enabled.
            layoutPGroup.getChildAt(newPosition).setEnabled(true);
            previousPoint = newPosition;
        }

        /**
         * 页面状态变化的时候回调
         *
         * @param state
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 给WebView加个webViewClient，主要是辅助WebView处理各种通知、请求事件
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished load, including links followed inside the page.
            imgReset();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links load in the same WebView, and returning true marks the load as handled here,
            // so no outside browser opens.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        isStop = true;
    }
}
