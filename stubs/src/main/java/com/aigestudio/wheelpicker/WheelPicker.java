/* Replacement for WheelPicker (com.aigestudio.wheelpicker), not served here: a vertical wheel that shows its items around the
 * selected one; dragging turns it, and where it comes to rest is reported to the OnItemSelectedListener. */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ITEMS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private List mData = new ArrayList();
    private OnItemSelectedListener mListener;
    private int mSelected;
    private float mDownY;
    private float mOffset;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (36 * density);
        mPaint.setTextSize(16 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        mData = data != null ? data : new ArrayList();
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        invalidate();
    }

    /** Turns the wheel to this item without reporting it, as a program-set position is already known. */
    public void setSelectedItemPosition(int position) {
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2;
        for (int i = 0; i < mData.size(); i++) {
            float y = centerY + (i - mSelected) * mItemHeight + mOffset;
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            boolean centre = Math.abs(y - centerY) < mItemHeight / 2f;
            mPaint.setColor(centre ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(mData.get(i)), x, y + baseline, mPaint);
        }
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset = event.getY() - mDownY;
                // Not past the first or last item.
                mOffset = Math.max(-(mData.size() - 1 - mSelected) * mItemHeight, Math.min(mSelected * mItemHeight, mOffset));
                invalidate();
                return true;
            // There is no fling: the wheel settles on the nearest item as the finger lifts, unlike
            // the library, which keeps turning with the release velocity before it reports.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int moved = Math.round(mOffset / mItemHeight);
                mOffset = 0;
                int position = Math.max(0, Math.min(mData.size() - 1, mSelected - moved));
                mSelected = position;
                invalidate();
                if (mListener != null) {
                    mListener.onItemSelected(this, mData.get(position), position);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
