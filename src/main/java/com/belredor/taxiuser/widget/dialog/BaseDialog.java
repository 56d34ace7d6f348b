/*
 * Common parent for the app's dialogs; each constructor passes its arguments to the matching
 * android.app.Dialog constructor, and no behavior is added.
 */
package com.belredor.taxiuser.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
