/*
 * Polls for TinkerPatch patch updates: fetchPatchWithInterval sets the interval and triggers an
 * immediate check, and handleMessage re-arms itself so checks keep repeating.
 */
package com.belredor.taxiuser.app;

import android.os.Handler;
import android.os.Message;

import com.tinkerpatch.sdk.TinkerPatch;

public class FetchPatchHandler extends Handler {

    public static final long HOUR_INTERVAL = 60 * 60 * 1000;
    private long checkInterval;

    public void fetchPatchWithInterval(int checkHours) {
        TinkerPatch.with().setFetchPatchIntervalByHours(checkHours);
        // HOUR_INTERVAL is long, so this multiplies in long; 3 hours gives 10,800,000 ms.
        checkInterval = checkHours * HOUR_INTERVAL;
        sendEmptyMessage(0);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        TinkerPatch.with().fetchPatchUpdate(true);
        // poll again after the interval plus ten minutes
        sendEmptyMessageDelayed(0, checkInterval + HOUR_INTERVAL / 6);
    }

}
