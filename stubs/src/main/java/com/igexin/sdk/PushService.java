/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which is not served and talks to Getui's servers: the service the
 * app subclasses and declares so the SDK can run in its own process. Here it holds no connection.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
