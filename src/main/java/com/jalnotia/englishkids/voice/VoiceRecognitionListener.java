package com.jalnotia.englishkids.voice;

/**
 * What a BaseVoiceRecognizer reports while it listens for an expected text.
 */
public interface VoiceRecognitionListener {
    void onReadyForSpeech();

    void onStartOfSpeech();

    /**
     * The loudness of the voice, in dB.
     */
    void onSpeeching(double level);

    /**
     * similarity: the best match, 0 to 1, of what was heard to the expected text; keyword: that
     * alternative.
     */
    void onResultOfSpeech(double similarity, String keyword);

    void onErrorOfSpeech(String error);
}
