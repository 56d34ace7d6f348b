/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which is not served and talks to Getui's servers. initialize
 * gives the app a client id (made once, kept in its preferences) and tells the registered GTIntentService of it;
 * given the app's PushService subclass, it starts that service too.
 * deliverMessage is the way for a test to push: it hands the payload to the GTIntentService as Getui would.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Getui checks the manifest declarations here; this stand-in needs none. */
    public void checkManifest(Context context) throws Exception {
    }

    public void initialize(final Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = newService();
                if (service != null) {
                    service.onReceiveClientId(context, getClientid(context));
                }
            }
        });
    }

    /** The form that also runs the app's own PushService subclass, which Getui starts for its connection. */
    public void initialize(Context context, Class<? extends PushService> userPushService) {
        context.startService(new Intent(context, userPushService));
        initialize(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
    }

    public String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).commit();
        }
        return cid;
    }

    /** For tests: push a message (UTF-8 text, e.g. the JSON the server sends) to the app's GTIntentService. */
    public void deliverMessage(final Context context, final String payload) {
        final GTTransmitMessage msg = new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = newService();
                if (service == null) {
                    throw new IllegalStateException("no GTIntentService registered with PushManager");
                }
                service.onReceiveMessageData(context, msg);
            }
        });
    }

    private GTIntentService newService() {
        if (intentServiceClass == null) {
            return null;
        }
        try {
            return intentServiceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
