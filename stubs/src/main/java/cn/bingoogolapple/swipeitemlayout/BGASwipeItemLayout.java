/* Replacement for BGASwipeItemLayout (cn.bingoogolapple.swipeitemlayout), not served here: a row whose first child holds the
 * action views, laid at the right edge, and whose second child is the content on top. Dragging the content left opens the row
 * to show the actions, dragging right or closeWithAnim() closes it; the delegate hears start-open, opened and closed. */
package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class BGASwipeItemLayout extends FrameLayout {
    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }

    private BGASwipeItemLayoutDelegate mDelegate;
    private boolean mSwipeAble = true;
    private boolean mOpened;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private final int mTouchSlop;

    /**
     * Custom swipe attributes in attrs are not read here, so the actions are always taken from the
     * first child and opened by a leftward drag, unlike the library, which takes direction and
     * bottom mode from them.
     */
    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setSwipeAble(boolean swipeAble) {
        mSwipeAble = swipeAble;
        if (!swipeAble) {
            settle(false, false);
        }
    }

    public void closeWithAnim() {
        settle(false, true);
    }

    private View topView() {
        return getChildAt(getChildCount() - 1);
    }

    private int openDistance() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The action views sit at the right edge, under the content.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View bottomView = getChildAt(i);
            int w = bottomView.getMeasuredWidth();
            bottomView.layout(right - left - getPaddingRight() - w, bottomView.getTop(),
                    right - left - getPaddingRight(), bottomView.getBottom());
        }
        if (getChildCount() > 1) {
            topView().setTranslationX(mOpened ? -openDistance() : 0);
            setActionsVisible(mOpened || mDragging);
        }
    }

    /** While closed the action views are hidden, so a tap on the row's right part reaches the row, not them. */
    private void setActionsVisible(boolean visible) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkDrag(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean startedNow = !mDragging && checkDrag(ev);
        if (startedNow) {
            // The row's own press/click must not fire once it is being dragged.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mDragging) {
            return super.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN && mSwipeAble;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float t = Math.max(-openDistance(), Math.min(0, mStartTranslation + ev.getX() - mDownX));
                topView().setTranslationX(t);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                settle(topView().getTranslationX() < -openDistance() / 2f, true);
                break;
        }
        return true;
    }

    /** Follows a gesture and returns true once it has become a horizontal drag of this row. */
    private boolean checkDrag(MotionEvent ev) {
        if (!mSwipeAble || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mStartTranslation = topView().getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mDownX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setActionsVisible(true);
                    if (!mOpened && dx < 0 && mDelegate != null) {
                        mDelegate.onBGASwipeItemLayoutStartOpen(this);
                    }
                }
                break;
        }
        return mDragging;
    }

    private void settle(final boolean open, boolean animate) {
        if (getChildCount() < 2) {
            return;
        }
        final boolean changed = open != mOpened;
        mOpened = open;
        float target = open ? -openDistance() : 0;
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (!mOpened) {
                    setActionsVisible(false);
                }
                if (changed && mDelegate != null) {
                    if (open) {
                        mDelegate.onBGASwipeItemLayoutOpened(BGASwipeItemLayout.this);
                    } else {
                        mDelegate.onBGASwipeItemLayoutClosed(BGASwipeItemLayout.this);
                    }
                }
            }
        };
        if (animate) {
            topView().animate().translationX(target).setDuration(200).withEndAction(report);
        } else {
            topView().animate().cancel();
            topView().setTranslationX(target);
            post(report);
        }
    }
}
