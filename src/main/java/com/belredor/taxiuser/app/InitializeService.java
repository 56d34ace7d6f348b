/*
 * Starts the speech and Getui push SDKs in one call, always against the application context so no
 * Activity is retained.
 */
package com.belredor.taxiuser.app;

import android.content.Context;

import com.belredor.taxiuser.push.MyIntentService;
import com.belredor.taxiuser.push.myPushServer;
import com.igexin.sdk.PushManager;

import util.IFLYSpeechUtility;

/**
 * Sets up the SDKs that wait until the user accepts the privacy rules (MyApplication.agreePrivacyRule):
 * the speech synthesizer that Config.sound speaks through, and the Getui push with its service and intent service.
 */
public class InitializeService {

    public static void start(Context context) {
        // The synthesizer is kept in MyApplication for later speech.
        MyApplication.setSpeechSynthesizer(IFLYSpeechUtility.startTts(context.getApplicationContext()));
        PushManager.getInstance().initialize(context.getApplicationContext(), myPushServer.class);
        // Registered after initialize, on the same application context.
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), MyIntentService.class);
    }
}
