/* Replacement for GridPasswordView (com.jungly.gridpasswordview), not served here: the code only declares a field of this
 * type and never uses it, so it is a bare view. */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GridPasswordView extends LinearLayout {
    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
