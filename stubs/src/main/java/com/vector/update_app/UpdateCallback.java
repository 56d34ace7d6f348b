/* Replacement for the update_app library (com.vector.update_app), which is not served: the code's hooks around a check. parseJson turns the
 * server's JSON into a bean; hasNewApp shows the dialog unless the code says otherwise.
 */
package com.vector.update_app;

public class UpdateCallback {
    /**
     * Ignores the JSON, unlike the library's default, which reads its fields.
     */
    protected UpdateAppBean parseJson(String json) {
        return new UpdateAppBean();
    }

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    protected void onBefore() {
    }

    protected void onAfter() {
    }

    protected void noNewApp(String error) {
    }
}
