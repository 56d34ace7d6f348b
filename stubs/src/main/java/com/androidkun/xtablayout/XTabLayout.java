/* Replacement for XTabLayout (com.androidkun.xtablayout), not served here: a row of text tabs, scrolling when
 * MODE_SCROLLABLE, evenly spread when MODE_FIXED. The first tab added is selected; a tap or Tab.select() selects a tab and
 * the OnTabSelectedListener hears unselected / selected, or reselected for the tab already selected. */
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        private final TextView mView;
        private CharSequence mText;

        private Tab() {
            mView = new TextView(getContext());
            mView.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            mView.setPadding(pad, pad / 2, pad, pad / 2);
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public void select() {
            selectTab(this);
        }
    }

    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private Tab mSelected;
    private OnTabSelectedListener mListener;
    private int mMode = MODE_FIXED;

    /**
     * Attributes in attrs, such as indicator colour and text appearance, are not read here, unlike
     * XTabLayout, which styles its tabs from them.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    public void setTabMode(int mode) {
        mMode = mode;
        for (Tab tab : mTabs) {
            tab.mView.setLayoutParams(tabParams());
        }
    }

    private LinearLayout.LayoutParams tabParams() {
        return mMode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        mTabs.add(tab);
        mStrip.addView(tab.mView, tabParams());
        paint(tab, false);
        if (mTabs.size() == 1) {
            selectTab(tab);
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    private void selectTab(Tab tab) {
        Tab previous = mSelected;
        if (previous == tab) {
            if (mListener != null) {
                mListener.onTabReselected(tab);
            }
            return;
        }
        mSelected = tab;
        if (previous != null) {
            paint(previous, false);
            if (mListener != null) {
                mListener.onTabUnselected(previous);
            }
        }
        paint(tab, true);
        smoothScrollTo(Math.max(0, tab.mView.getLeft() - (getWidth() - tab.mView.getWidth()) / 2), 0);
        if (mListener != null) {
            mListener.onTabSelected(tab);
        }
    }

    /**
     * Selection is shown only by text colour and bold type, and no indicator line is drawn, unlike
     * XTabLayout, which draws one under the selected tab.
     */
    private void paint(Tab tab, boolean selected) {
        tab.mView.setSelected(selected);
        tab.mView.setTextColor(selected ? Color.BLACK : Color.GRAY);
        tab.mView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
