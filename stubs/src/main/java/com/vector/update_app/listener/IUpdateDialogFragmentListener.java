/* Replacement for the update_app library (com.vector.update_app), which is not served: told when the user turns the offered update down. */
package com.vector.update_app.listener;

import com.vector.update_app.UpdateAppBean;

public interface IUpdateDialogFragmentListener {
    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
