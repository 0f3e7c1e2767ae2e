package com.jalnotia.englishkids.voice;

import android.content.Context;

/**
 * Class to encapsulate start and stop calls
 */
public class NoPopupVoiceRecognizer {

    private BaseVoiceRecognizer voiceRecognizer;


    /**
     * Calls go straight to one BaseVoiceRecognizer, and each listen passes the expected text
     * through unchanged.
     */
    public NoPopupVoiceRecognizer(Context context, VoiceRecognitionListener voiceRecognitionListener) {
        this.voiceRecognizer = new BaseVoiceRecognizer(context, voiceRecognitionListener);
    }

    public void listen(String expected) {
        voiceRecognizer.start(expected);
    }

    public void stop() {
        voiceRecognizer.stop();
    }

}
