/* Replacement for ToggleButton (com.zcw.togglebutton), not served here: an on/off switch drawn in code. A tap,
 * toggleOn() and toggleOff() set the state and report it to OnToggleChanged; setToggleOn()/setToggleOff() only set it. */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mToggleOn;
    private OnToggleChanged mListener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mToggleOn = !mToggleOn;
                changed();
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        mListener = onToggleChanged;
    }

    public void setToggleOn() {
        mToggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mToggleOn = false;
        invalidate();
    }

    public void toggleOn() {
        mToggleOn = true;
        changed();
    }

    public void toggleOff() {
        mToggleOn = false;
        changed();
    }

    private void changed() {
        invalidate();
        if (mListener != null) {
            mListener.onToggle(mToggleOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec), resolveSize((int) (30 * dp), heightMeasureSpec));
    }

    /**
     * Draws the end state at once, unlike the library, which animates the knob between states.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2f;
        mPaint.setColor(mToggleOn ? Color.rgb(76, 217, 100) : Color.LTGRAY);
        canvas.drawRoundRect(0, 0, getWidth(), h, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mToggleOn ? getWidth() - r : r, r, r - 2, mPaint);
    }
}
