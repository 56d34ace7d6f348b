package com.belredor.taxiuser.app;

import android.content.Context;

import util.IFLYSpeechUtility;

/**
 * Sets up the SDKs that wait until the user accepts the privacy rules (MyApplication.agreePrivacyRule):
 * the speech synthesizer that Config.sound speaks through.
 */
public class InitializeService {

    public static void start(Context context) {
        MyApplication.setSpeechSynthesizer(IFLYSpeechUtility.startTts(context.getApplicationContext()));
    }
}
