/*
 * Covers TestActivity for the first topic: learning the words in order, then scored random
 * questions, resuming from saved progress, the percent rule, a double tap and the fallback word
 * list. Progress goes in and out through BookMarkDB. topic() reads the first topic with its saved
 * progress anew on each call, so start() hands over whatever was saved last. saved() reads the
 * stored row back. next() waits until a new question fragment with a view has replaced the old
 * one, and advances the looper clock for delayed posts.
 */
package com.jalnotia.englishkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.database.EnglishKidsDB;
import com.jalnotia.englishkids.entry.GeneralEntry;
import com.jalnotia.englishkids.fragment.test.TestImageWordFragment;
import com.jalnotia.englishkids.fragment.test.TestLearnWordFragment;
import com.jalnotia.englishkids.fragment.test.TestListeningImageFragment;
import com.jalnotia.englishkids.fragment.test.TestSpeakingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The topic test (TestActivity and its question fragments), and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTestFlowTest {
    /**
     * The four answer choices shown on each question.
     */
    private static final int[] ANSWERS = {R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3, R.id.tv_answer4};
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ArrayList<GeneralEntry> words;

    @Before
    public void setUp() throws Exception {
        TestSupport.copyDatabases();
        TestSupport.recordSounds();
        // The topic's words from the copied database, in the order the lesson must teach them.
        words = new EnglishKidsDB(ctx, 1).getListPharse(topic().getId());
    }

    // The words in order until the topic is passed, then random questions that score.
    @Test
    public void topicTestTeachesTheWordsInOrderThenAsksScoredRandomQuestions() {
        TestActivity test = start();
        Fragment f = null;
        for (int i = 0; i < words.size(); i++) {
            f = next(test, f);
            assertTrue(f instanceof TestLearnWordFragment);
            assertEquals(words.get(i).getWord(), text(f.getView(), R.id.tvenglish));
            // Before word i is learnt, the saved position is i - 1, so the first round expects -1.
            assertEquals(i - 1, saved().getPositionPassed());
            f.getView().findViewById(R.id.cv_next).performClick();
        }
        f = next(test, f);
        // Each learnt word counts 3 points; the five words of topic 1 give 15.
        int score = 3 * words.size();
        assertTrue(saved().isPassed());
        assertEquals(score + "", text(test.getWindow().getDecorView(), R.id.tv_score));
        // Speaking questions are skipped because no speech is simulated; the 100-try bound stops
        // an endless run of them.
        for (int tries = 0; f instanceof TestSpeakingFragment; tries++) {
            assertTrue(tries < 100);
            f.getView().findViewById(R.id.tv_skip).performClick();
            f = next(test, f);
        }
        assertFalse(f instanceof TestLearnWordFragment);

        String word = ((GeneralEntry) f.getArguments().getSerializable("EXTRA_PHRASE_ENTRY")).getWord();
        Set<String> shown = new HashSet<>();
        View right = null;
        View wrong = null;
        for (int id : ANSWERS) {
            TextView answer = f.getView().findViewById(id);
            shown.add(answer.getText().toString());
            // In a listening-image question the clickable view is the answer's parent, not the
            // text itself.
            View target = f instanceof TestListeningImageFragment ? (View) answer.getParent() : answer;
            if (word.equals(answer.getText().toString())) {
                right = target;
            } else {
                wrong = target;
            }
        }
        // Four distinct texts, one of them the asked word, so exactly one target is right.
        assertEquals(4, shown.size());
        assertTrue(shown.contains(word));
        wrong.performClick();
        right.performClick();
        // A wrong answer costs 3 and a right one gives 5: starting from 15, the end score is 17.
        int end = score - 3 + 5;
        assertEquals(end + "", text(test.getWindow().getDecorView(), R.id.tv_score));
        // The 0/3/150/299 cases below imply a maximum of 300, so 17 * 100 / 300 gives a bar at 5.
        assertEquals(end * 100 / Def.NUMBER_SCORE_MAX, ((ProgressBar) test.findViewById(R.id.numberbar)).getProgress());
        // The score is saved in the background, so the check waits for it.
        waitFor(() -> saved().getScore() == end);
        assertTrue(saved().isPassed());
    }

    // Rule: the lesson resumes after the saved word; once the last is learnt the topic stays passed.
    @Test
    public void lessonResumesAfterTheSavedWordAndStaysPassedAfterTheLast() {
        GeneralEntry progress = topic();
        // All but the last word counted as learnt, so the lesson must resume at the last word.
        progress.setPositionPassed(words.size() - 2);
        new BookMarkDB(ctx).addCategoryBookmark(progress);

        TestActivity test = start();
        Fragment f = next(test, null);
        assertEquals(words.get(words.size() - 1).getWord(), text(f.getView(), R.id.tvenglish));
        f.getView().findViewById(R.id.cv_next).performClick();
        assertFalse(next(test, f) instanceof TestLearnWordFragment);
        assertTrue(saved().isPassed());
        test.finish();

        // A fresh start after passing goes straight to questions, and the position stays at the
        // last index.
        assertFalse(next(start(), null) instanceof TestLearnWordFragment);
        assertTrue(saved().isPassed());
        assertEquals(words.size() - 1, saved().getPositionPassed());
    }

    // Rule: GeneralEntry.getPercent is the score's whole-number share of Def.NUMBER_SCORE_MAX.
    @Test
    public void percentIsTheScoreShareOfTheMaximum() {
        GeneralEntry entry = new GeneralEntry();
        // Score and expected percent pairs; integer division drops the fraction, so 299 gives 99,
        // not 100.
        int[][] cases = {{0, 0}, {3, 1}, {150, 50}, {299, 99}, {Def.NUMBER_SCORE_MAX, 100}};
        for (int[] c : cases) {
            entry.setScore(c[0]);
            assertEquals(c[1], entry.getPercent());
        }
    }

    /** The first topic as the topic grid hands it over: with its saved progress. */
    private GeneralEntry topic() {
        ArrayList<GeneralEntry> topics = new EnglishKidsDB(ctx, 1).getListCategory();
        new BookMarkDB(ctx).setCategoryBookMark(topics);
        return topics.get(0);
    }

    private GeneralEntry saved() {
        for (GeneralEntry e : new BookMarkDB(ctx).getAllCategoryBookMark()) {
            // Matches by topic id; with no saved row, a blank entry is returned.
            if (e.getId() == topic().getId()) {
                return e;
            }
        }
        return new GeneralEntry();
    }

    private TestActivity start() {
        Intent intent = new Intent(ctx, TestActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", topic());
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
    }

    /** Waits for the question after old to be on screen. */
    private static Fragment next(TestActivity test, Fragment old) {
        waitFor(() -> {
            Fragment f = test.getFragmentManager().findFragmentById(R.id.main_fragment);
            // Checking f != old waits for a replacement, and a non-null view means it is ready to
            // click.
            return f != null && f != old && f.getView() != null;
        });
        return test.getFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets the main looper's clock run while waiting, for delayed posts. */
    private static void waitFor(BooleanSupplier done) {
        // Each round moves the looper clock 50 ms, so posts delayed between questions also run.
        TestSupport.waitFor(done, Duration.ofMillis(50));
    }

    // A second tap on the right word while the next question waits scores nothing more.
    @Test
    public void aSecondTapOnTheRightWordScoresOnce() {
        GeneralEntry progress = topic();
        // Marked passed so the test starts on questions; the first one is then replaced by a known
        // image-word question whose right answer is word 0.
        progress.setPassed(true);
        new BookMarkDB(ctx).addCategoryBookmark(progress);
        TestActivity test = start();
        Fragment first = next(test, null);
        TestImageWordFragment f = TestImageWordFragment.newInstance(words.get(0), words.get(1), words.get(2), words.get(3));
        test.changeFragment(f);
        next(test, first);
        for (int id : ANSWERS) {
            TextView answer = f.getView().findViewById(id);
            if (words.get(0).getWord().equals(answer.getText().toString())) {
                answer.performClick();
                // The second tap lands while the next question is pending, and the score must rise
                // by 5 only once.
                answer.performClick();
            }
        }
        assertEquals(progress.getScore() + 5 + "", text(test.getWindow().getDecorView(), R.id.tv_score));
    }

    // When the topic's words fail to load, the test is built from the words it was given.
    @Test
    public void failedLoadFallsBackToTheGivenWords() {
        GeneralEntry topic = topic();
        // Deleting the topic database makes the word load fail; assertTrue also proves the file
        // existed.
        assertTrue(UtilStorage.getCacheFile(ctx, "jalnotia.englishkids" + File.separator + "data", "englishkids_v1.db").delete());
        // EXTRA_PHRASE_LIST_DATA carries the fallback words, so the first question must still show
        // word 0.
        Intent intent = new Intent(ctx, TestActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", topic).putExtra("EXTRA_PHRASE_LIST_DATA", words);
        TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        assertEquals(words.get(0).getWord(), text(next(test, null).getView(), R.id.tvenglish));
    }
}
