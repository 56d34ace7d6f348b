/* Replacement for the update_app library (com.vector.update_app), which is not served: told of errors while checking or downloading. */
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
