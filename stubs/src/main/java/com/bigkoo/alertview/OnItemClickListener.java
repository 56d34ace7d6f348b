/* Replacement for Android-AlertView (com.bigkoo.alertview), not served here: reports the pressed button. */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** @param o the AlertView; @param position -1 for cancel, else the index in destructive then other buttons */
    void onItemClick(Object o, int position);
}
