/* Replacement for BGASwipeBackLayout's BGASwipeBackHelper (cn.bingoogolapple.swipebacklayout), not served here:
 * backward() and swipeBackward() finish the activity (no swipe gesture here); the Delegate is what the activity implements. */
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;

public class BGASwipeBackHelper {
    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private final Activity mActivity;

    /**
     * The delegate is ignored here, so its slide, cancel and executed callbacks never fire, unlike
     * BGASwipeBackLayout, which reports the swipe through them.
     */
    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        mActivity = activity;
    }

    /** Leaves the page as the back button does. */
    public void backward() {
        mActivity.finish();
    }

    /** Leaves the page after a completed swipe. */
    public void swipeBackward() {
        mActivity.finish();
    }
}
