/*
 * Wraps SpeechRecognizer. start stores the expected text, creates the recognizer on first use and
 * listens with the free-form model, Def.LANGUAGE_CODE_SPEECH and up to five alternatives. The
 * RecognitionListener callbacks are forwarded to a VoiceRecognitionListener, and onResults scores
 * every alternative with similarity and reports the best one. stop destroys the recognizer, so the
 * next start builds a new one.
 */
package com.jalnotia.englishkids.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.jalnotia.englishkids.common.Def;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Listens through android.speech.SpeechRecognizer, without the system's popup, and scores what
 * was said against an expected text.
 */
public class BaseVoiceRecognizer implements RecognitionListener {
    private final Context context;
    private final VoiceRecognitionListener listener;
    private SpeechRecognizer speechRecognizer;
    /**
     * Set by the last start call and compared against every alternative in onResults.
     */
    private String expected = "";

    public BaseVoiceRecognizer(Context context, VoiceRecognitionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start(String expected) {
        this.expected = expected;
        // The recognizer is reused across calls while it is alive; SpeechRecognizer has to be
        // created and used on the main thread.
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            speechRecognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Def.LANGUAGE_CODE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        // Five alternatives give onResults more chances to find a close match.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        speechRecognizer.startListening(intent);
    }

    public void stop() {
        if (speechRecognizer != null) {
            // Destroying releases the recognition service, and setting the field to null lets a
            // later start create a fresh recognizer.
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    /**
     * How alike two texts are, ignoring case: 1 minus their edit distance over the longer length.
     */
    public static double similarity(String a, String b) {
        // For example, "Cat" and "cap " become "cat" and "cap". The longer length is 3 and the
        // edit distance is 1, so the result is (3-1)/3, about 0.67.
        String s1 = a.toLowerCase(Locale.ENGLISH).trim();
        String s2 = b.toLowerCase(Locale.ENGLISH).trim();
        int longer = Math.max(s1.length(), s2.length());
        // Two blank texts count as identical, which also avoids dividing by zero.
        if (longer == 0) {
            return 1.0;
        }
        // One-row edit distance. Before row i, costs[j] holds the distance between the first i-1
        // characters of s1 and the first j of s2. diagonal keeps the old costs[j-1] before it is
        // overwritten.
        int[] costs = new int[s2.length() + 1];
        for (int j = 0; j <= s2.length(); j++) {
            costs[j] = j;
        }
        for (int i = 1; i <= s1.length(); i++) {
            int diagonal = costs[0];
            costs[0] = i;
            for (int j = 1; j <= s2.length(); j++) {
                int above = costs[j];
                int change = s1.charAt(i - 1) == s2.charAt(j - 1) ? 0 : 1;
                // Takes the cheapest of a deletion, an insertion, or a substitution; the
                // substitution is free when the characters match.
                costs[j] = Math.min(Math.min(costs[j] + 1, costs[j - 1] + 1), diagonal + change);
                diagonal = above;
            }
        }
        // The distance never exceeds the longer length, so the result lies between 0 and 1.
        return (longer - costs[s2.length()]) / (double) longer;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.onReadyForSpeech();
    }

    @Override
    public void onBeginningOfSpeech() {
        listener.onStartOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        listener.onSpeeching(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        // Only the numeric SpeechRecognizer error code is passed on, as text.
        listener.onErrorOfSpeech("ERROR " + error);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // The search starts at 0 and needs a strictly greater score, so a null list, an empty list
        // or alternatives that all score 0 report 0 with an empty keyword. On a tie, the earlier
        // alternative is kept.
        double best = 0;
        String keyword = "";
        if (heard != null) {
            for (String text : heard) {
                double score = similarity(expected, text);
                if (score > best) {
                    best = score;
                    keyword = text;
                }
            }
        }
        listener.onResultOfSpeech(best, keyword);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
