/*
 * Receives an UpdateError when an update step fails.
 */
package com.belredor.taxiuser.widget.update;

public interface OnFailureListener {
    void onFailure(UpdateError error);
}
