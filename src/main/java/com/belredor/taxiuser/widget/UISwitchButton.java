/*
 * A plain Switch subclass whose two constructors pass their arguments to Switch; it adds no
 * behavior.
 */
package com.belredor.taxiuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮
 */
public class UISwitchButton extends Switch {

    public UISwitchButton(Context context) {
        super(context);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
