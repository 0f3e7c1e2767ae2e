/*
 * Robolectric tests drive the learn & play part of the app: the home menu entry, the topic, word,
 * alphabet and verb learn screens, and the choose-picture, choose-word and spelling games. Each
 * test starts a content server on the stubs/content folder and records sound requests. It then
 * builds activities, taps their views and checks the shown text, the started intents and the last
 * sound path from TestSupport.lastSound(). Tests that read words call TestSupport.copyDatabases()
 * before building any activity. Asynchronous loads are awaited with TestSupport.waitFor or by
 * moving the main looper's clock with idleFor.
 */
package com.jalnotia.englishkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.englishkids.adapter.LearnplayAdapter;
import com.jalnotia.englishkids.common.EXTRA;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.jalnotia.englishkids.database.EnglishKidsDB;
import com.jalnotia.englishkids.entry.TopicEntry;
import com.jalnotia.englishkids.entry.WordEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;

/**
 * Learn & play: the menu, the learn screens and the games.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnPlayTest {
    /**
     * Set in setUp and stopped in tearDown, so every test runs against its own server instance.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Serves the files under stubs/content for the length of one test.
        server = ContentServer.start(new File("stubs/content"));
        // Begins recording sound requests, which every check on TestSupport.lastSound() relies on.
        TestSupport.recordSounds();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the data sources Robolectric's media shadows registered during the test, so none
        // carries over into the next one.
        DataSource.reset();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the activity has no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForPicture(ImageView view) {
        // Polls until the view has a drawable that was not created from R.drawable.ic_image; no
        // drawable, or one built from that resource, keeps the wait going.
        TestSupport.waitFor(() -> view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.ic_image);
    }

    private static void idleFor(long millis) {
        // Moves the paused main looper's clock forward and runs every task posted to run within
        // that window, such as a game's delayed next round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // The home menu (or saved level 2) shows learn & play; each entry opens its screen
    @Test
    public void homeMenuShowsLearnAndPlayWhoseEntriesOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_learnplay).performClick();
        // The learn & play entries appear only after the click is handled, so the test waits for
        // one of them rather than checking at once.
        TestSupport.waitFor(() -> home.findViewById(R.id.ln_alphabet) != null);
        assertEquals(home.getString(R.string.menu_learnplay), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        // Opening the menu saves level 2, which the last assertion relies on when a fresh
        // HomeActivity shows the same menu.
        assertEquals(2, ReferenceControl.getLevel(home));

        // entries[i] must open screens[i], so the two arrays have to keep the same order and
        // length.
        int[] entries = {R.id.ln_alphabet, R.id.ln_word_topic, R.id.ln_verb, R.id.ln_choose_picture, R.id.ln_choose_word, R.id.ln_how_is_it_spelled};
        Class<?>[] screens = {AlphabetActivity.class, TopicWordActivity.class, VerbActivity.class, ChoosePictureActivity.class, ChooseWordActivity.class, HowIsItSpelledActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // A new HomeActivity finds ln_alphabet right after setup, with no click, so the saved
        // level is restored.
        assertNotNull(Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.ln_alphabet));
    }

    // A tapped topic opens its words: word, translation, picture, sound, next/previous, UK/US
    @Test
    public void aTappedTopicShowsItsWordsWithPictureSoundAndAccent() {
        TestSupport.copyDatabases();
        // With the language code vi, translations come out in Vietnamese, as checked for book
        // below.
        ReferenceControl.setLanguageCode(RuntimeEnvironment.getApplication(), "vi");
        TopicWordActivity topics = Robolectric.buildActivity(TopicWordActivity.class).setup().get();
        GridView grid = topics.findViewById(R.id.gridview);
        // The grid's adapter is set only after the topics load, so reading it earlier would find
        // null.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((TopicEntry) grid.getAdapter().getItem(i)).gettitle());
        }
        assertEquals(Arrays.asList("Animals", "Fruits", "School"), titles);

        // Clicks position 2, School in the list above, with 3 as the item id; the started intent
        // must carry TOPIC_ID 3.
        grid.performItemClick(null, 2, 3);
        Intent open = shadowOf(topics).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra(EXTRA.TOPIC_ID, -1));

        WordActivity words = Robolectric.buildActivity(WordActivity.class, open).setup().get();
        // The word screen starts on book and plays it at once from mp3-word-us, the accent used
        // before any switch.
        TestSupport.waitFor(() -> text(words, R.id.tvAlpha).equals("book"));
        assertEquals("quyển sách", text(words, R.id.tv_translate));
        assertEquals("mp3-word-us/book.mp3", TestSupport.lastSound());
        waitForPicture(words.findViewById(R.id.img_word1));

        words.findViewById(R.id.img_next).performClick();
        assertEquals("pen", text(words, R.id.tvAlpha));
        assertEquals("mp3-word-us/pen.mp3", TestSupport.lastSound());
        // From pen, two previous taps go back to book, the word shown first, and then on to pencil
        // case, so previous wraps around past the first word.
        words.findViewById(R.id.img_previous).performClick();
        words.findViewById(R.id.img_previous).performClick();
        assertEquals("pencil case", text(words, R.id.tvAlpha));
        waitForPicture(words.findViewById(R.id.img_word2));

        // Switching the accent saves UK and replays the current word from mp3-word-uk with the
        // space removed: pencil case becomes pencilcase.mp3.
        words.findViewById(R.id.ln_change_sound).performClick();
        assertTrue(ReferenceControl.isSoundUK(words));
        assertEquals("mp3-word-uk/pencilcase.mp3", TestSupport.lastSound());
    }

    // The alphabet and verb screens show their own words, pictures and sounds
    @Test
    public void alphabetAndVerbScreensShowTheirWords() {
        TestSupport.copyDatabases();
        // French as the language makes the verb translation courir.
        ReferenceControl.setLanguageCode(RuntimeEnvironment.getApplication(), "fr");
        AlphabetActivity alphabet = Robolectric.buildActivity(AlphabetActivity.class).setup().get();
        // The alphabet screen opens on A with its pronunciation and plays the _A.mp3 file.
        TestSupport.waitFor(() -> text(alphabet, R.id.tvAlpha).equals("A"));
        assertEquals("/eɪ/", text(alphabet, R.id.tvpronounce));
        assertEquals("mp3-word-us/_A.mp3", TestSupport.lastSound());
        waitForPicture(alphabet.findViewById(R.id.img_word1));

        VerbActivity verbs = Robolectric.buildActivity(VerbActivity.class).setup().get();
        TestSupport.waitFor(() -> text(verbs, R.id.tvAlpha).equals("run"));
        assertEquals("courir", text(verbs, R.id.tv_translate));
        assertEquals("mp3-word-us/run.mp3", TestSupport.lastSound());
        waitForPicture(verbs.findViewById(R.id.img_word1));
        // Previous from run, the verb shown first, lands on sing.
        verbs.findViewById(R.id.img_previous).performClick();
        assertEquals("sing", text(verbs, R.id.tvAlpha));
    }

    // Choose the picture: a wrong picture is refused, the right one plays the word and moves on
    @Test
    public void choosePictureAcceptsOnlyThePictureOfTheWord() {
        TestSupport.copyDatabases();
        // Built with no extras, the game chooses its words itself.
        ChoosePictureActivity game = Robolectric.buildActivity(ChoosePictureActivity.class).setup().get();
        TestSupport.waitFor(() -> !text(game, R.id.tvword1).isEmpty());
        String asked = text(game, R.id.tvword1);
        int wrong = 0;
        // Four picture views; the count checked after the loop requires that exactly one holds the
        // asked word's picture.
        for (int id : new int[]{R.id.img_word1, R.id.img_word2, R.id.imageView3, R.id.imageView4}) {
            waitForPicture(game.findViewById(id));
            game.findViewById(id).performClick();
            // A wrong picture plays incorrect.mp3; the right one plays the word's sound, named by
            // the word with spaces removed.
            if ("incorrect.mp3".equals(TestSupport.lastSound())) {
                wrong++;
            } else {
                assertEquals("mp3-word-us/" + asked.replace(" ", "") + ".mp3", TestSupport.lastSound());
            }
            // The prompt is unchanged right after every tap, the right one included, because the
            // next round starts only after a delay.
            assertEquals(asked, text(game, R.id.tvword1));
        }
        assertEquals(3, wrong);
        // One second later the next round must ask for a different word.
        idleFor(1000);
        assertNotEquals(asked, text(game, R.id.tvword1));
    }

    // Choose the word: a wrong word is refused, the right one plays the word and moves on
    @Test
    public void chooseWordAcceptsOnlyTheWordOfThePicture() {
        TestSupport.copyDatabases();
        ChooseWordActivity game = Robolectric.buildActivity(ChooseWordActivity.class).setup().get();
        TestSupport.waitFor(() -> !text(game, R.id.tvword1).isEmpty());
        waitForPicture(game.findViewById(R.id.img_word1));
        String first = answerChoosingEachWord(game);
        idleFor(1000);
        // A second round, reached after one second, must have a different right answer from the
        // first.
        assertNotEquals(first, answerChoosingEachWord(game));
    }

    private String answerChoosingEachWord(ChooseWordActivity game) {
        // Stays null only if no tap plays a word sound, which the check of two wrong taps already
        // rules out.
        String right = null;
        int wrong = 0;
        for (int id : new int[]{R.id.tvword1, R.id.tvword2, R.id.tvword3}) {
            game.findViewById(id).performClick();
            if ("incorrect.mp3".equals(TestSupport.lastSound())) {
                wrong++;
            } else {
                right = text(game, id);
                assertEquals("mp3-word-us/" + right.replace(" ", "") + ".mp3", TestSupport.lastSound());
            }
        }
        assertEquals(2, wrong);
        return right;
    }

    // How is it spelled: a wrong spelling is refused and shown, the right one moves on
    @Test
    public void howIsItSpelledAcceptsOnlyTheRightSpelling() {
        TestSupport.copyDatabases();
        HowIsItSpelledActivity game = Robolectric.buildActivity(HowIsItSpelledActivity.class).setup().get();
        EditText typed = game.findViewById(R.id.etWord);
        TextView shown = game.findViewById(R.id.tv_word);
        TestSupport.waitFor(() -> wordHeard() != null);
        waitForPicture(game.findViewById(R.id.img_word));
        String first = wordHeard();
        // The upper-case form of the heard word is refused, and the refusal reveals the right
        // spelling in tv_word.
        typed.setText(first.toUpperCase());
        game.findViewById(R.id.img_next).performClick();
        assertEquals("incorrect.mp3", TestSupport.lastSound());
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(first, shown.getText().toString());

        // After 1.5 seconds the revealed word hides, the field is cleared and a different word is
        // played.
        idleFor(1500);
        assertEquals(View.GONE, shown.getVisibility());
        assertEquals("", typed.getText().toString());
        String second = wordHeard();
        assertNotEquals(first, second);
        typed.setText(second);
        game.findViewById(R.id.img_next).performClick();
        // A right spelling plays no incorrect sound and reveals nothing; 300 ms later another word
        // is playing.
        assertNotEquals("incorrect.mp3", TestSupport.lastSound());
        assertEquals(View.GONE, shown.getVisibility());
        idleFor(300);
        assertNotEquals(second, wordHeard());
    }

    private String wordHeard() {
        // Maps the last sound back to a word by building each word's US sound path with spaces
        // removed. It returns null until a word's sound has played, so it also serves as the wait
        // for the first round.
        for (WordEntry word : new EnglishKidsDB(RuntimeEnvironment.getApplication(), 2).getAllWord()) {
            if (("mp3-word-us/" + word.getWord().replace(" ", "") + ".mp3").equals(TestSupport.lastSound())) {
                return word.getWord();
            }
        }
        return null;
    }

    // Rule: a game given an empty word list loads all the words; a learn screen gives it its own words
    @Test
    public void aGameGivenNoWordsLoadsAllAndALearnScreenGivesItsOwn() {
        TestSupport.copyDatabases();
        // An intent whose word list is empty still yields a prompt, so the game loads words
        // itself.
        Intent empty = new Intent().putExtra(EXTRA.EXTRA_ENTRIES, new ArrayList<WordEntry>());
        ChoosePictureActivity all = Robolectric.buildActivity(ChoosePictureActivity.class, empty).setup().get();
        TestSupport.waitFor(() -> !text(all, R.id.tvword1).isEmpty());

        WordActivity words = Robolectric.buildActivity(WordActivity.class, new Intent().putExtra(EXTRA.TOPIC_ID, 2)).setup().get();
        TestSupport.waitFor(() -> text(words, R.id.tvAlpha).equals("apple"));
        List<String> fruits = Arrays.asList("apple", "banana", "lemon", "mango");
        // Each of the word screen's three game entries must start games[i] and pass the topic's
        // four words.
        int[] entries = {R.id.img_picture, R.id.img_word, R.id.img_spell};
        Class<?>[] games = {ChoosePictureActivity.class, ChooseWordActivity.class, HowIsItSpelledActivity.class};
        Intent picture = null;
        for (int i = 0; i < entries.length; i++) {
            words.findViewById(entries[i]).performClick();
            Intent game = shadowOf(words).getNextStartedActivity();
            assertEquals(games[i].getName(), game.getComponent().getClassName());
            assertEquals(4, ((List<?>) game.getSerializableExtra(EXTRA.EXTRA_ENTRIES)).size());
            // Keeps the intent of the first entry, the choose-picture game, for the loop below.
            picture = i == 0 ? game : picture;
        }
        // Builds the game five times from that intent. Each prompt is read with no wait and must
        // be one of the topic's words, so a passed list is in use as soon as setup() returns.
        for (int i = 0; i < 5; i++) {
            ChoosePictureActivity own = Robolectric.buildActivity(ChoosePictureActivity.class, picture).setup().get();
            assertTrue(fruits.contains(text(own, R.id.tvword1)));
        }
    }

    // A topic whose title is shorter than three letters is shown whole in the grid
    @Test
    public void aTopicWithAShortTitleIsShownInTheGrid() {
        TopicWordActivity topics = Robolectric.buildActivity(TopicWordActivity.class).setup().get();
        GridView grid = topics.findViewById(R.id.gridview);
        TopicEntry ox = new TopicEntry();
        ox.settitle("Ox");
        // The adapter is used directly with a two-letter title; getView with no view to reuse must
        // inflate a row showing the whole title.
        View row = new LearnplayAdapter(topics, new ArrayList<>(List.of(ox))).getView(0, null, grid);
        assertEquals("Ox", ((TextView) row.findViewById(R.id.tvtitle)).getText().toString());
    }

    // UtilFunction: the keyboard closes on the spelling screen though no view holds focus
    @Test
    public void theKeyboardClosesThoughNoViewHoldsFocus() {
        TestSupport.copyDatabases();
        HowIsItSpelledActivity game = Robolectric.buildActivity(HowIsItSpelledActivity.class).setup().get();
        EditText typed = game.findViewById(R.id.etWord);
        // Shows the soft keyboard for the field, then removes focus so that no view holds it while
        // closeKeyboard runs.
        UtilFunction.openKeyboard(game, typed);
        typed.clearFocus();
        UtilFunction.closeKeyboard(game);
        assertFalse(shadowOf(game.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    }

    // Taps before the words arrive are ignored, and the words then show as usual
    @Test
    public void tapsBeforeTheWordsArriveAreIgnored() {
        TestSupport.copyDatabases();
        // Robolectric's paused AsyncTask runs background work on this executor, which holds every
        // task until runAll(), so the words stay unloaded while the taps below happen.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ChoosePictureActivity picture = Robolectric.buildActivity(ChoosePictureActivity.class).setup().get();
        // Each screen gets taps that would act on loaded words: a picture, a word, next on the
        // spelling game, and next and previous on a learn screen.
        picture.findViewById(R.id.img_word1).performClick();
        ChooseWordActivity word = Robolectric.buildActivity(ChooseWordActivity.class).setup().get();
        word.findViewById(R.id.tvword1).performClick();
        HowIsItSpelledActivity spell = Robolectric.buildActivity(HowIsItSpelledActivity.class).setup().get();
        spell.findViewById(R.id.img_next).performClick();
        WordActivity learn = Robolectric.buildActivity(WordActivity.class, new Intent().putExtra(EXTRA.TOPIC_ID, 2)).setup().get();
        learn.findViewById(R.id.img_next).performClick();
        learn.findViewById(R.id.img_previous).performClick();
        // Runs anything those taps posted within one second while the loads are still held.
        idleFor(1000);

        // Releases the held loads; every screen must then show its words, and the spelling game
        // must show no revealed word.
        loads.runAll();
        TestSupport.waitFor(() -> !text(picture, R.id.tvword1).isEmpty() && !text(word, R.id.tvword1).isEmpty()
                && spell.findViewById(R.id.tv_word).getVisibility() == View.GONE && !text(learn, R.id.tvAlpha).isEmpty());
        // The learn screen is still on its first word, so the early next and previous taps changed
        // nothing.
        assertEquals("apple", text(learn, R.id.tvAlpha));
    }

    // A game closed right after a right answer starts no next round
    @Test
    public void aGameClosedRightAfterARightAnswerStartsNoNextRound() {
        TestSupport.copyDatabases();
        ActivityController<ChoosePictureActivity> picture = Robolectric.buildActivity(ChoosePictureActivity.class).setup();
        ActivityController<ChooseWordActivity> word = Robolectric.buildActivity(ChooseWordActivity.class).setup();
        TestSupport.waitFor(() -> !text(picture.get(), R.id.tvword1).isEmpty() && !text(word.get(), R.id.tvword1).isEmpty());
        String asked = text(picture.get(), R.id.tvword1);
        // Tapping all four pictures includes the one right answer, which is what sets up a next
        // round.
        for (int id : new int[]{R.id.img_word1, R.id.img_word2, R.id.imageView3, R.id.imageView4}) {
            picture.get().findViewById(id).performClick();
        }
        answerChoosingEachWord(word.get());
        String words = text(word.get(), R.id.tvword1) + text(word.get(), R.id.tvword2) + text(word.get(), R.id.tvword3);
        for (ActivityController<?> game : Arrays.asList(picture, word)) {
            // Each game is closed and destroyed before its delayed next round would run.
            game.get().findViewById(R.id.img_close).performClick();
            game.pause().stop().destroy();
        }
        // After the one-second delay neither game may show a new prompt or new words.
        idleFor(1000);
        assertEquals(asked, text(picture.get(), R.id.tvword1));
        assertEquals(words, text(word.get(), R.id.tvword1) + text(word.get(), R.id.tvword2) + text(word.get(), R.id.tvword3));
    }
}
