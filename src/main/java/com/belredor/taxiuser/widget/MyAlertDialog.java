/*
 * Chainable front end over CustomDialog: builder() creates the dialog and every other method
 * forwards to it, so builder() must be called first. A second builder() call starts a new
 * CustomDialog and drops all earlier settings.
 */
package com.belredor.taxiuser.widget;

import android.content.Context;
import android.view.View;

import com.belredor.taxiuser.widget.dialog.CustomDialog;

/**
 * Chained alert: new MyAlertDialog(context).builder().setTitle(..).setMsg(..), then buttons and
 * show(). A button closes the alert and then runs its listener.
 */
public class MyAlertDialog {
    private final Context context;
    private CustomDialog dialog;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        dialog = new CustomDialog(context);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        dialog.setMessage(msg);
        return this;
    }

    /**
     * Passing true fills CustomDialog's positive slot and false its negative one, and each call
     * also makes that button visible.
     */
    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        dialog.setButton(true, text, listener);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        dialog.setButton(false, text, listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
