package com.belredor.taxiuser.push;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.igexin.sdk.PushService;

/**
 * Push service that takes a partial wake lock when created, so the CPU keeps running while the
 * screen is off, and releases it when destroyed.
 */
public class myPushServer extends PushService {
    private PowerManager.WakeLock wakeLock;
    private PowerManager.WakeLock wl;


    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial lock holds only the CPU; the screen and keyboard can still turn off.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"myPushServer");
        if(wakeLock!=null){
            wakeLock.acquire();
        }
        if(wl!=null){
            wl.acquire();
        }

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if(wakeLock!=null&&wakeLock.isHeld()){
            wakeLock.release();
        }
        super.onDestroy();
    }
}
