/*
 * An index strip that draws its letters evenly spaced over the view's height. A touch maps the
 * finger's y position to a letter slot, and each move into a new slot gives that letter to the
 * listener and to the overlay. Lifting or cancelling clears the highlight and hides the overlay.
 * choose is the state shared between touch handling and drawing.
 */
package com.belredor.taxiuser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条：按住或滑动时报告当前字母，并在 overlay 中显示
 */
public class SideLetterBar extends View {

    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Index of the highlighted letter, -1 when no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener onLetterChangedListener;
    private TextView overlay;

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    /**
     * Replaces the default A-Z and # with the given letters.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // Each letter gets an equal share of the height: 540 px and 27 letters give 20 px, and the
        // baseline at three quarters of a slot puts letter 5 at y 115.
        float itemHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(letters[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to a slot: at y 110 in a 540 px bar with 27 letters, 110 / 540 * 27 = 5.5,
        // which truncates to 5, "F".
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                break;
            default:
                // Repeated moves inside the same slot don't fire again, and positions above or
                // below the bar fall outside 0 to length - 1 and are ignored.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(letters[index]);
                    }
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(letters[index]);
                    }
                }
                break;
        }
        invalidate();
        // Returning true keeps the gesture's move and up events coming to this view.
        return true;
    }
}
