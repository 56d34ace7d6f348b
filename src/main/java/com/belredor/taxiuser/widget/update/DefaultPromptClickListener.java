/*
 * Handles clicks on an update prompt dialog: the positive button starts the update through the
 * agent, the neutral button ignores it, and any other button calls nothing on the agent. After any
 * click the dialog is dismissed if isAutoDismiss was true.
 */
package com.belredor.taxiuser.widget.update;

import android.content.Context;
import android.content.DialogInterface;

public class DefaultPromptClickListener implements DialogInterface.OnClickListener {
    private final IUpdateAgent mAgent;
    private final boolean mIsAutoDismiss;
    private Context mContext;

    public DefaultPromptClickListener(IUpdateAgent agent, boolean isAutoDismiss) {
        mAgent = agent;
        mIsAutoDismiss = isAutoDismiss;
    }
    public DefaultPromptClickListener(Context mContext,IUpdateAgent agent, boolean isAutoDismiss) {
        this.mContext=mContext;
        mAgent = agent;
        mIsAutoDismiss = isAutoDismiss;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                mAgent.update();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                mAgent.ignore();
                break;
        }

        if (mIsAutoDismiss) {
            dialog.dismiss();
        }
    }
}
