/* Replacement for Android-AlertView's AlertView (com.bigkoo.alertview), not served here: an iOS-style alert laid over the
 * activity's content, with a title, a message and buttons (cancel, then destructive, then others). A press reports the
 * button's position (cancel -1, destructive 0.., others after them) to the listener and closes the alert; when cancelable,
 * a tap outside the box closes it too. */
package com.bigkoo.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {
    public enum Style {
        Alert
    }

    private final Context mContext;
    private final FrameLayout mRoot;
    private final OnItemClickListener mListener;
    private boolean mCancelable = true;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        mContext = context;
        mListener = onItemClickListener;
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * dp);
        box.setBackground(bg);
        box.setClickable(true);
        if (!TextUtils.isEmpty(title)) {
            TextView tv = text(title, Color.BLACK, dp);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            box.addView(tv);
        }
        if (!TextUtils.isEmpty(msg)) {
            box.addView(text(msg, Color.DKGRAY, dp));
        }

        LinearLayout buttons = new LinearLayout(context);
        int count = (cancel != null ? 1 : 0) + (destructive != null ? destructive.length : 0)
                + (others != null ? others.length : 0);
        buttons.setOrientation(count <= 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (cancel != null) {
            addButton(buttons, cancel, Color.DKGRAY, -1, dp);
        }
        int position = 0;
        if (destructive != null) {
            for (String s : destructive) {
                addButton(buttons, s, Color.RED, position++, dp);
            }
        }
        if (others != null) {
            for (String s : others) {
                addButton(buttons, s, Color.rgb(0, 122, 255), position++, dp);
            }
        }
        box.addView(buttons);

        mRoot = new FrameLayout(context);
        mRoot.setBackgroundColor(0x60000000);
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelable) {
                    dismiss();
                }
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (270 * dp),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mRoot.addView(box, lp);
    }

    private TextView text(String s, int color, float dp) {
        TextView tv = new TextView(mContext);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (4 * dp));
        return tv;
    }

    private void addButton(LinearLayout parent, String label, int color, final int position, float dp) {
        TextView button = text(label, color, dp);
        button.setPadding(0, (int) (14 * dp), 0, (int) (14 * dp));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        boolean horizontal = parent.getOrientation() == LinearLayout.HORIZONTAL;
        parent.addView(button, horizontal
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public AlertView setCancelable(boolean isCancelable) {
        mCancelable = isCancelable;
        return this;
    }

    /**
     * Adds the overlay at once with no enter animation, unlike Android-AlertView, which slides or
     * fades the alert in.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup content = ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(mRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return mRoot.getParent() != null;
    }

    /**
     * Removes the alert at once with no exit animation, unlike Android-AlertView, whose dismiss
     * animates out before removing the view.
     */
    public void dismiss() {
        dismissImmediately();
    }

    public void dismissImmediately() {
        if (mRoot.getParent() != null) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
    }
}
