/* Replacement for Highlight's HighLight (zhy.com.highlight), not served here: a dimmed overlay on the activity's content
 * that lights the added views (through their LightShape) and shows each one's hint layout where its OnPosCallback puts it.
 * With enableNext() one highlight shows at a time and next() moves on, removing the overlay after the last; a tap on the
 * overlay goes to the OnClickCallback and, with autoRemove (the default), removes it. */
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

public class HighLight {
    /** Places a hint: margins are in pixels from the overlay's edges; a margin left below 0 is not used. */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /** Draws the lit area for the view's rectangle with the given (clearing) paint. */
    public interface LightShape {
        void shape(Canvas canvas, RectF rectF, Paint paint);
    }

    public static class MarginInfo {
        public float leftMargin = -1;
        public float topMargin = -1;
        public float rightMargin = -1;
        public float bottomMargin = -1;
    }

    private static class Light {
        View view;
        int decorLayoutId;
        OnPosCallback pos;
        LightShape shape;
        RectF rect;
    }

    private final Context mContext;
    private final ViewGroup mAnchor;
    private final List<Light> mLights = new ArrayList<>();
    private boolean mNext;
    private boolean mAutoRemove = true;
    private int mCurrent;
    private HighLightInterface.OnLayoutCallback mLayoutCallback;
    private HighLightInterface.OnClickCallback mClickCallback;
    private Overlay mOverlay;

    public HighLight(Context context) {
        mContext = context;
        mAnchor = ((Activity) context).findViewById(android.R.id.content);
        mAnchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mLayoutCallback != null) {
                    mLayoutCallback.onLayouted();
                }
            }
        });
    }

    public HighLight enableNext() {
        mNext = true;
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        mLayoutCallback = callback;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback callback) {
        mClickCallback = callback;
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        Light light = new Light();
        light.view = view;
        light.decorLayoutId = decorLayoutId;
        light.pos = onPosCallback;
        light.shape = lightShape;
        mLights.add(light);
        return this;
    }

    public HighLight show() {
        if (mOverlay != null || mLights.isEmpty()) {
            return this;
        }
        mCurrent = 0;
        mOverlay = new Overlay(mContext);
        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickCallback != null) {
                    mClickCallback.onClick();
                }
                if (mAutoRemove) {
                    remove();
                }
            }
        });
        mAnchor.addView(mOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fillOverlay();
        return this;
    }

    /** In next mode, shows the following highlight, or removes the overlay after the last one. */
    public HighLight next() {
        if (mOverlay == null || !mNext) {
            return this;
        }
        if (mCurrent + 1 < mLights.size()) {
            mCurrent++;
            fillOverlay();
        } else {
            remove();
        }
        return this;
    }

    public HighLight remove() {
        if (mOverlay != null) {
            mAnchor.removeView(mOverlay);
            mOverlay = null;
        }
        return this;
    }

    private void fillOverlay() {
        mOverlay.removeAllViews();
        mOverlay.shown.clear();
        int[] anchorAt = new int[2];
        int[] viewAt = new int[2];
        mAnchor.getLocationInWindow(anchorAt);
        for (int i = 0; i < mLights.size(); i++) {
            if (mNext && i != mCurrent) {
                continue;
            }
            Light light = mLights.get(i);
            light.view.getLocationInWindow(viewAt);
            float left = viewAt[0] - anchorAt[0];
            float top = viewAt[1] - anchorAt[1];
            light.rect = new RectF(left, top, left + light.view.getWidth(), top + light.view.getHeight());
            mOverlay.shown.add(light);

            MarginInfo margin = new MarginInfo();
            light.pos.getPos(mAnchor.getWidth() - light.rect.right, mAnchor.getHeight() - light.rect.bottom,
                    light.rect, margin);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = (margin.rightMargin >= 0 && margin.leftMargin < 0 ? Gravity.RIGHT : Gravity.LEFT)
                    | (margin.bottomMargin >= 0 && margin.topMargin < 0 ? Gravity.BOTTOM : Gravity.TOP);
            lp.leftMargin = (int) Math.max(0, margin.leftMargin);
            lp.topMargin = (int) Math.max(0, margin.topMargin);
            lp.rightMargin = (int) Math.max(0, margin.rightMargin);
            lp.bottomMargin = (int) Math.max(0, margin.bottomMargin);
            mOverlay.addView(LayoutInflater.from(mContext).inflate(light.decorLayoutId, mOverlay, false), lp);
        }
        mOverlay.invalidate();
    }

    /** Dims everything, then clears the lit shapes. */
    private static class Overlay extends FrameLayout {
        final List<Light> shown = new ArrayList<>();
        private final Paint mClear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            mClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(0xB0000000);
            for (Light light : shown) {
                light.shape.shape(canvas, light.rect, mClear);
            }
            canvas.restoreToCount(saved);
            super.dispatchDraw(canvas);
        }
    }
}
