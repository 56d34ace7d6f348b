/*
 * Sets up iFlytek speech synthesis. startTts stores the context in a static field and then calls
 * initialTts. initialTts registers the app ID, creates a synthesizer, sets voice, speed, volume
 * and cloud engine, and returns it.
 */
package util;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.belredor.taxiuser.config.Mlog;

/**
 * IFLY语音合成工具
 */
public class IFLYSpeechUtility {
    /**
     * startTts writes this field before initialTts reads it, so initialTts is only reached through
     * startTts.
     */
    private static Context mContext;

    /*
         科大讯飞语音
        */
    public static SpeechSynthesizer startTts(Context mContext) {
        IFLYSpeechUtility.mContext = mContext;
        return initialTts();

    }
    private static SpeechSynthesizer initialTts() {
        // The app is registered with SpeechUtility before the synthesizer is created.
        SpeechUtility.createUtility(mContext,  "appid=YOUR_IFLYTEK_APP_ID");
        // 1.创建SpeechSynthesizer对象
        final SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(mContext, new InitListener() {
            @Override
            public void onInit(int code) {
                // onInit is called back when initialization finishes; a nonzero code means it
                // failed.
                if (code != 0) {
                    Mlog.e("tag54初始化失败,错误码："+code);
                }
                Mlog.e("tag54初始化失败,q错误码："+code);
            }
        });
        // 2.合成参数设置
        mTts.setParameter("voice_name", "aisxping");//设置发音人
        // Speed and volume are passed as strings, here 50 and 70.
        mTts.setParameter("speed", "50");//设置语速
        mTts.setParameter("volume", "70");//设置音量
        mTts.setParameter("engine_type", "cloud"); //设置云端
        return mTts;
    }

}
