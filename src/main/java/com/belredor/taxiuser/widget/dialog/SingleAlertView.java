/*
 * Keeps at most one dialog from this class on screen: getInstance immediately dismisses the
 * previous instance if it is still showing, then always builds and returns a new one from the
 * given arguments.
 */
package com.belredor.taxiuser.widget.dialog;

import android.content.Context;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

public class SingleAlertView extends AlertView {
    static String message;
    public static SingleAlertView instance;

    public SingleAlertView(String title, String message, String cancel, String[] destructive, String[] otherButtons,
                           Context context, Style style, OnItemClickListener itemListener) {
        super(title, message, cancel, destructive, otherButtons, context, style, itemListener);
    }

    /**
     * Adds nothing to AlertView.show; getInstance never shows the dialog, so callers must call
     * this.
     */
    @Override
    public void show() {
        super.show();
    }

    public static synchronized SingleAlertView getInstance(String title, String message, String cancel, String[] destructive, String[] otherButtons,
                                                           Context context, Style style, OnItemClickListener itemListener) {
        if(instance!=null&&instance.isShowing()){
            instance.dismissImmediately();
        }
            instance=new SingleAlertView(title,message,cancel,destructive,otherButtons,context,style,itemListener);
        return instance;
    }

}
