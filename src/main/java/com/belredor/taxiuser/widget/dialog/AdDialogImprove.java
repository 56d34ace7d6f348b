/*
 * Dialog that shows one image at a time from the keys of the given map, loaded with Glide into a
 * ViewFlipper, with a row of dots marking the current image. Keys are numbered in map iteration
 * order into myImageUrl, and mCurrPos is the index of the image on screen. Horizontal flings reach
 * a GestureDetector through onTouchEvent and call moveNext or movePrevious, which wrap at both
 * ends, swap the flipper's single child, move the enabled dot and reinstall the tap handler. A tap
 * looks up the map value for the current image and either opens an app activity or hands the value
 * to the system as a view intent.
 */
package com.belredor.taxiuser.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.belredor.taxiuser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页广告图加载
 */
public class AdDialogImprove extends ModelofDialog {

    private Activity mContext;
    private int mView;
    private Button cancel;
    private TextView imgDes;
    private boolean isStop = false;
    private int previousPoint = 0;
    private List<WebView> imageViewlist;
    private ViewPager mViewPager;
    private LinearLayout layoutPGroup;
    private RelativeLayout fatheCantain;
    private Map<String, String> phUrl;
    private WebView iv;
    private WindowManager wm = null;
    private WindowManager.LayoutParams wmParams = null;
    private ImageView leftbtn = null;
    private ImageView rightbtn = null;
    private int mAlpha = 0; //透明度
    /**
     * Index into myImageUrl of the image on screen; only setView changes it.
     */
    private int mCurrPos = 0;
    private LayoutInflater mInflater;
    private GestureDetector mDetector;
    private MyGestureListener mgListener;
    private boolean isHide;
    private ViewFlipper viewFlipper = null;
    /**
     * Numbered view of phUrl's keys, so images can be stepped by index; its size sets both the
     * image count and the dot count.
     */
    private Map<Integer, String> myImageUrl = new HashMap<>();
    private GestureDetector mGestureDetector;

    public AdDialogImprove(Activity context, int layoutId, Map<String, String> url) {
        super(context, layoutId);
        this.mContext = context;
        this.mView = layoutId;
        this.phUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        mgListener = new MyGestureListener();
        // onTouchEvent relies on mDetector, which is created here, after init.
        mDetector = new GestureDetector(mContext, mgListener);
    }

    //用来捕获用户所有的点击事件
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The dialog passes here the touches its views do not consume, and the detector's answer
        // becomes the return value.
        return mDetector.onTouchEvent(event);
    }

    private void init() {
        layoutPGroup = (LinearLayout) this.findViewById(R.id.show_pointer);
        imgDes = (TextView) this.findViewById(R.id.image_description);
        imageViewlist = new ArrayList<>();
        fatheCantain = (RelativeLayout) this.findViewById(R.id.father_contain);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewFlipper = (ViewFlipper) this.findViewById(R.id.myViewFlipper);

        int count = 0;

        // count gives each key its place in iteration order, starting at 0.
        for (Map.Entry<String, String> urls : phUrl.entrySet()) {
            myImageUrl.put(count, urls.getKey());
            count++;
        }
        // oldPos equals pos here, so no wrap applies and image 0 shows first.
        setView(mCurrPos, 0);
        for (int i = 0; i < myImageUrl.size(); i++) {
            //加小圆点
            View point = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(13, 13);
            params.leftMargin = 12;
            point.setLayoutParams(params);
            point.setEnabled(false);
            point.setBackgroundResource(R.drawable.pointer_selector);
            layoutPGroup.addView(point);
        }
        // Lights dot 0 to match the first image, which expects the map to have at least one entry.
        layoutPGroup.getChildAt(0).setEnabled(true);

        // The tap handler reads mCurrPos when tapped, so it follows whichever image is on screen.
        setOnclickListener(1);
    }

    private void setView(int oldPos, int pos) {
        // A fresh item view per step, inflated with a null parent.
        View convertView = mInflater.inflate(R.layout.flipper_item, null);
        ImageView imgv = convertView.findViewById(R.id.img);
        //越界时循环到首尾
        if (oldPos < pos && pos > (myImageUrl.size() - 1)) {
            // Wraps only in the direction of travel: with three images, stepping forward from 2
            // asks for 3 and lands on 0.
            pos = 0;
        }
        if (oldPos > pos && pos < 0) {
            // Stepping back from 0 asks for -1 and lands on the last index, which is 2 for three
            // images.
            pos = myImageUrl.size() - 1;
        }
        Glide.with(mContext)
                .load(myImageUrl.get(pos))
                .into(imgv);
        // The old child is removed before the new one is added, so the flipper holds at most one
        // child.
        if (viewFlipper.getChildCount() > 0) {
            viewFlipper.removeViewAt(0);
        }
        viewFlipper.addView(convertView, viewFlipper.getChildCount());
        // The wrapped index is stored, and the dot and tap handler read it next.
        mCurrPos = pos;
    }

    private void movePrevious() {
        clearGroup();
        setView(mCurrPos, mCurrPos - 1);
        setOnclickListener(mCurrPos);
        // Runs after setView, so mCurrPos already holds the new index.
        layoutPGroup.getChildAt(mCurrPos).setEnabled(true);
    }

    /**
     * 初始化小圆点
     */
    private void clearGroup() {
        // Expects one dot per image; both counts come from myImageUrl in init.
        for (int i = 0; i < myImageUrl.size(); i++) {
            layoutPGroup.getChildAt(i).setEnabled(false);
        }
    }


    private void moveNext() {
        clearGroup();
        setView(mCurrPos, mCurrPos + 1);
        layoutPGroup.getChildAt(mCurrPos).setEnabled(true);
        setOnclickListener(mCurrPos);
    }

    private void setOnclickListener(int newPosition) {
        fatheCantain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chained lookup: the current index gives the URL key, and that key gives its map
                // value, the tap target.
                String classUrl = phUrl.get(myImageUrl.get(mCurrPos));
                if (classUrl != null) {
                    classUrl.trim();
                }
                if (classUrl != null && classUrl != "") {
                    // Targets containing "Android" name an activity: the part after the first dot
                    // becomes the simple class name. For example, "Android.Foo" opens
                    // com.belredor.taxiuser.activity.Foo. A value without a dot makes the split index
                    // throw.
                    if (classUrl.contains("Android")) {
                        String classFullPath = "com.belredor.taxiuser.activity." + classUrl.split("\\.")[1].trim();
                        Intent intent = new Intent();
                        try {
                            intent.setClass(mContext, Class.forName(classFullPath));
                            mContext.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            // A class name that does not resolve is only printed, and nothing
                            // opens.
                            e.printStackTrace();
                        }
                    } else if (classUrl.contains("com")) {
                        // Values without "Android" but containing "com" are treated as a URI; a
                        // value with neither marker does nothing on tap.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The system picks an app for ACTION_VIEW on this URI; startActivity
                        // throws ActivityNotFoundException if no app handles it.
                        intent.setData(Uri.parse(classUrl.trim()));
                        mContext.startActivity(intent);
                    }
                }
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
        // Only the cancel button id closes the dialog.
        switch (v.getId()) {
            case R.id.btn_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        isStop = true;
    }


    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Minimum horizontal travel in pixels, between the down and up events, for a fling to
         * change the image.
         */
        private static final int MIN_MOVE = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // For example, down at x 600 and up at x 300 gives 300 > 200, a leftward swipe to the
            // next image; 100 px either way changes nothing.
            if (e1.getX() - e2.getX() > MIN_MOVE) {
                viewFlipper.setInAnimation(mContext, R.anim.right_in);
                viewFlipper.setOutAnimation(mContext, R.anim.right_out);
                moveNext();
            } else if (e2.getX() - e1.getX() > MIN_MOVE) {
                viewFlipper.setInAnimation(mContext, R.anim.push_left_in);
                viewFlipper.setOutAnimation(mContext, R.anim.push_left_out);
                movePrevious();
            }
            // Reports the fling as handled even when it was too short to change the image.
            return true;
        }

    }

}
