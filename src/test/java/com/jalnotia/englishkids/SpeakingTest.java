/*
 * Robolectric tests score spoken words. A tap on a word screen's microphone starts an in-app
 * speech recognizer, and its best result is compared with the shown word and turned into one to
 * five lit stars. Once the speaker-error flag is saved, the same tap starts the system speech
 * screen for a result instead. BaseVoiceRecognizer is also driven directly, checking the order of
 * its listener callbacks and its static similarity. Before each test the databases are copied,
 * sounds are recorded and RECORD_AUDIO is granted.
 */
package com.jalnotia.englishkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.englishkids.controller.ReferenceControl;
import com.jalnotia.englishkids.voice.BaseVoiceRecognizer;
import com.jalnotia.englishkids.voice.VoiceRecognitionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Speaking scored against the word (BaseVoiceRecognizer, the learn screens' stars, the
 * system recognizer fallback), and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakingTest {
    /**
     * Star views in display order; stars() requires the lit ones to come first.
     */
    private static final int[] STARS = {R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5};
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.copyDatabases();
        TestSupport.recordSounds();
        // Granted before each test so a microphone tap can go straight to listening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    // A tap listens for the word and what is heard gives stars; once the speaker error is set, the system screen does.
    @Test
    public void speakingTheWordGivesStarsAndTheSystemScreenIsTheFallback() {
        WordActivity screen = open();
        String word = ((TextView) screen.findViewById(R.id.tvAlpha)).getText().toString();
        ShadowSpeechRecognizer recognizer = listen(screen);
        recognizer.triggerOnReadyForSpeech(new Bundle());
        // Ready-for-speech shows a toast naming the word to say.
        assertEquals(screen.getString(R.string.start_speaking) + ": " + word, ShadowToast.getTextOfLatestToast());
        // The first alternative is unrelated and the second is the word in upper case. Five stars
        // mean the best alternative is used and case is ignored.
        recognizer.triggerOnResults(results("zzz", word.toUpperCase()));
        assertEquals(5, stars(screen));

        ReferenceControl.setSpeakerError(ctx, true);
        screen.findViewById(R.id.fr_speaker).performClick();
        // With the flag set, the tap starts the system recognizer for a result instead of the
        // in-app one.
        Intent system = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, system.getAction());
        shadowOf(screen).receiveResult(system, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("zzzzzzzzz"))));
        // A reply unlike the word still lights one star.
        assertEquals(1, stars(screen));
    }

    // Rule: the star bounds 0.4/0.6/0.8/0.92 are strict, alike for the in-app listener and the system screen.
    @Test
    public void starsFollowTheSimilarityBoundsOnBothRecognizers() {
        WordActivity screen = open();
        String word = ((TextView) screen.findViewById(R.id.tvAlpha)).getText().toString();
        // The variants below are built for a five-letter word.
        assertEquals(5, word.length());
        // Each variant keeps one more of the word's letters than the last and replaces the rest
        // with #. The fourth is the whole word plus one extra letter, and the last is the word
        // itself; they expect one to five stars in turn.
        String[] heard = {"###" + word.substring(3), "##" + word.substring(2), "#" + word.substring(1), word + "#", word};
        for (int i = 0; i < heard.length; i++) {
            listen(screen).triggerOnResults(results(heard[i]));
            assertEquals(heard[i], i + 1, stars(screen));
        }
        ReferenceControl.setSpeakerError(ctx, true);
        for (int i = 0; i < heard.length; i++) {
            screen.findViewById(R.id.fr_speaker).performClick();
            // The unrelated first alternative shows the system path also scores the best
            // alternative.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("zzzzzzzzzz", heard[i]))));
            assertEquals(heard[i], i + 1, stars(screen));
        }
    }

    // Rule: BaseVoiceRecognizer passes each recognizer step on and reports the best alternative.
    @Test
    public void recognizerReportsEachStepAndTheBestAlternative() {
        List<String> events = new ArrayList<>();
        BaseVoiceRecognizer voice = new BaseVoiceRecognizer(ctx, new VoiceRecognitionListener() {
            public void onReadyForSpeech() {
                events.add("ready");
            }

            public void onStartOfSpeech() {
                events.add("start");
            }

            public void onSpeeching(double level) {
                events.add("level " + level);
            }

            public void onResultOfSpeech(double similarity, String keyword) {
                events.add(similarity + " " + keyword);
            }

            public void onErrorOfSpeech(String error) {
                events.add("error");
            }
        });
        // Starts listening for the phrase that results are scored against.
        voice.start("Hello Tom");
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getLastRecognizerIntent().getAction());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        // Called on BaseVoiceRecognizer itself rather than through the shadow, and passed to the
        // listener as start.
        voice.onBeginningOfSpeech();
        recognizer.triggerOnRmsChanged(4.5f);
        // Of three alternatives only hello tom is reported, with similarity 1.0 against Hello Tom
        // since case is ignored.
        recognizer.triggerOnResults(results("hello", "hello tom", "yellow tom"));
        // A bundle with no results reports similarity 0.0 and an empty keyword.
        recognizer.triggerOnResults(new Bundle());
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(List.of("ready", "start", "level 4.5", "1.0 hello tom", "0.0 ", "error"), events);
        // stop() must leave the recognizer it created destroyed.
        voice.stop();
        assertTrue(recognizer.isDestroyed());
    }

    // Rule: similarity ignores case, falls as the texts differ more, is the same both ways, and takes empty texts.
    @Test
    public void similarityIgnoresCaseAndFallsWithTheDifference() {
        assertEquals(1.0, BaseVoiceRecognizer.similarity("Hello Tom", "hello tom"), 0);
        // A one-letter change must score below 1 but above a different word, which must not go
        // below 0.
        double oneLetter = BaseVoiceRecognizer.similarity("Hello Tom", "Hello Tim");
        double otherWord = BaseVoiceRecognizer.similarity("Hello Tom", "Goodbye");
        assertTrue(oneLetter < 1 && otherWord < oneLetter && otherWord >= 0);
        // Swapping the arguments must give the same value.
        assertEquals(oneLetter, BaseVoiceRecognizer.similarity("Hello Tim", "Hello Tom"), 0);
        assertEquals(otherWord, BaseVoiceRecognizer.similarity("Goodbye", "Hello Tom"), 0);
        // Two empty texts count as equal; an empty text against a non-empty one scores 0 either
        // way.
        assertEquals(1.0, BaseVoiceRecognizer.similarity("", ""), 0);
        assertEquals(0.0, BaseVoiceRecognizer.similarity("", "Tom"), 0);
        assertEquals(0.0, BaseVoiceRecognizer.similarity("Tom", ""), 0);
    }

    private WordActivity open() {
        // Opens topic 2, with the extra key written out as TOPIC_ID.
        Intent intent = new Intent(ctx, WordActivity.class).putExtra("TOPIC_ID", 2);
        WordActivity screen = Robolectric.buildActivity(WordActivity.class, intent).setup().get();
        // Waits until the first word is shown, so callers can read it at once.
        TestSupport.waitFor(() -> ((TextView) screen.findViewById(R.id.tvAlpha)).length() > 0);
        return screen;
    }

    /** Taps the microphone and waits for the new recognizer to listen. */
    private static ShadowSpeechRecognizer listen(Activity screen) {
        // Kept so the wait ends only when this tap has created a new recognizer.
        SpeechRecognizer before = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        screen.findViewById(R.id.fr_speaker).performClick();
        TestSupport.waitFor(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != before);
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static Bundle results(String... heard) {
        Bundle bundle = new Bundle();
        // Alternatives are stored in the order given, under the key recognizer results arrive in.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(heard)));
        return bundle;
    }

    /** How many stars are lit, checking they are the first ones. */
    private static int stars(Activity screen) {
        int lit = 0;
        for (int i = 0; i < STARS.length; i++) {
            // A star counts as lit when its drawable was created from R.drawable.ic_star_on.
            int res = shadowOf(((ImageView) screen.findViewById(STARS[i])).getDrawable()).getCreatedFromResId();
            if (res == R.drawable.ic_star_on) {
                // Fails if a lit star follows an unlit one.
                assertEquals(i, lit);
                lit++;
            }
        }
        return lit;
    }
}
