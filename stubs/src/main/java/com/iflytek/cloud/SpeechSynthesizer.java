/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is vendor-only and native: the text-to-speech
 * engine. Nothing is heard; it keeps the last text it was asked to speak, and tells the listener
 * the text was spoken.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private static SpeechSynthesizer sSynthesizer;
    private volatile String lastText;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        sSynthesizer = new SpeechSynthesizer();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return sSynthesizer;
    }

    public static synchronized SpeechSynthesizer getSynthesizer() {
        return sSynthesizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /**
     * Calls begin, progress and completion synchronously before returning and plays no audio,
     * unlike the SDK, which speaks asynchronously and reports progress as it goes.
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        lastText = text;
        if (listener != null) {
            listener.onSpeakBegin();
            listener.onSpeakProgress(100, 0, text == null ? 0 : text.length());
            listener.onCompleted(null);
        }
        return 0;
    }

    public String getLastText() {
        return lastText;
    }
}
