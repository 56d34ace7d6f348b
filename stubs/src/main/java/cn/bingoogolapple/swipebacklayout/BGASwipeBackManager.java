/* Replacement for BGASwipeBackLayout's BGASwipeBackManager (cn.bingoogolapple.swipebacklayout), not served here:
 * set up once from the Application. This replacement has no swipe gesture (BGASwipeBackHelper only finishes the
 * activity), so it only keeps the application it was given. */
package cn.bingoogolapple.swipebacklayout;

import android.app.Application;

public class BGASwipeBackManager {
    private static final BGASwipeBackManager INSTANCE = new BGASwipeBackManager();
    private Application mApplication;

    public static BGASwipeBackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the application, unlike the library, which registers activity lifecycle
     * callbacks here to track the activity stack.
     */
    public void init(Application application) {
        mApplication = application;
    }
}
