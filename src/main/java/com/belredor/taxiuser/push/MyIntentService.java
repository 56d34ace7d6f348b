/*
 * Relays Getui push events into the app. The client id goes out on the default EventBus under the
 * tag "clientid". Each payload is decoded with the default charset, UTF-8 on Android, and sent as
 * an explicit broadcast to MyPushReceiver.
 */
package com.belredor.taxiuser.push;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.simple.eventbus.EventBus;

/**
 * Getui's intent service: hands the client id to the screens that subscribe to "clientid"
 * (IndexActivity, LoginPasswordActivity) and each pushed payload to MyPushReceiver as its "msg" extra.
 */
public class MyIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        EventBus.getDefault().post(clientid, "clientid");
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Intent intent = new Intent(context, MyPushReceiver.class);
        intent.putExtra("msg", new String(msg.getPayload()));
        context.sendBroadcast(intent);
    }
}
