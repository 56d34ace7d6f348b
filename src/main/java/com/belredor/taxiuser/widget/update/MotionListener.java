/*
 * Reports a position on touch move and on touch release.
 */
package com.belredor.taxiuser.widget.update;

public interface MotionListener {
    void onActionMove(int position);
    void onActionUp(int position);
}
