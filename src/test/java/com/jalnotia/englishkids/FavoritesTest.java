/*
 * Robolectric tests of the favourites screen and the phrase practice it opens. setUp copies the
 * bundled databases and calls TestSupport.recordSounds before each test; the last test expects
 * TestSupport.played to stay empty. Favourites are added through BookMarkDB, using phrases read
 * from EnglishKidsDB database 1. Background work is awaited with TestSupport.waitFor and
 * main-looper idling. The loading test swaps the AsyncTask executor to hold loads back, and the
 * download test routes HTTP through a local socket acting as proxy to control when the sound
 * request is answered.
 */
package com.jalnotia.englishkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.englishkids.adapter.WordAdapter;
import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.database.EnglishKidsDB;
import com.jalnotia.englishkids.entry.GeneralEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.copyDatabases();
        TestSupport.recordSounds();
    }

    // Favourites listed (or the empty view), a tap opens the practice: play, speak, star, unfavourite
    @Test
    public void favouritesAreListedAndPractised() throws Exception {
        FavoriteActivity none = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // The empty view appears only once the list load finishes, so it is awaited rather than
        // asserted at once.
        TestSupport.waitFor(() -> none.findViewById(R.id.ln_empty).getVisibility() == View.VISIBLE);

        BookMarkDB db = new BookMarkDB(app);
        ArrayList<GeneralEntry> words = new EnglishKidsDB(app, 1).getListPharse(1);
        // The first two topic 1 phrases, cat then dog (the last test reads index 0 as cat), are
        // favourited, and cat carries star 2.
        words.get(0).setStar(2);
        for (GeneralEntry word : words.subList(0, 2)) {
            word.setRemind(true);
            db.addBookmarkEntry(word);
        }
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview_category);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        // The grid shows the two favourites in the reverse of the order they were added, dog
        // first.
        assertEquals("dog, cat", TestSupport.words(((WordAdapter) grid.getAdapter()).getData()));
        assertEquals(View.GONE, activity.findViewById(R.id.ln_empty).getVisibility());

        // Tapping position 0 (dog) records a start of the practice screen, and the test then
        // builds that screen from the same intent.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PracticePhraseActivity.class.getName(), next.getComponent().getClassName());
        PracticePhraseActivity practice = Robolectric.buildActivity(PracticePhraseActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dog", ((TextView) practice.findViewById(R.id.tvenglish)).getText().toString());

        practice.findViewById(R.id.cv_audio).performClick();
        // Polls until the practice's media player exists and has a source; that source must be the
        // bundled dog sound asset.
        TestSupport.waitFor(() -> practice.mp != null && shadowOf(practice.mp).getDataSource() != null);
        assertEquals(TestSupport.asset("mp3/dog.mp3"), shadowOf(practice.mp).getDataSource());

        // The record permission is granted before the tap, so the speaker button can start a
        // recognizer.
        shadowOf(practice.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        practice.findViewById(R.id.fr_speaker).performClick();
        TestSupport.waitFor(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        Bundle heard = new Bundle();
        // Neither result equals 'dog' exactly, yet the stored star reaches 5 below.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("dock", "Dog")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 of the remind list is dog, the phrase being practised.
        assertEquals(5, db.getAllRemindEntry().get(1).getStar());
        ImageView star5 = practice.findViewById(R.id.img_star5);
        // The fifth star image now shows the 'on' drawable.
        assertEquals(R.drawable.ic_star_on, shadowOf(star5.getDrawable()).getCreatedFromResId());

        practice.findViewById(R.id.img_fav).performClick();
        // The heart button takes dog out of the favourites, leaving cat.
        assertEquals("cat", TestSupport.words(db.getAllRemindEntry()));
    }

    // The practice arrows do nothing while there are no phrases (an empty list, or still loading), and move on once there are.
    @Test
    public void practiceArrowsWaitForThePhrases() {
        Intent none = new Intent(app, PracticePhraseActivity.class).putExtra("EXTRA_PHRASE_LIST_DATA", new ArrayList<GeneralEntry>());
        PracticePhraseActivity empty = Robolectric.buildActivity(PracticePhraseActivity.class, none).setup().get();
        empty.findViewById(R.id.img_hand_right).performClick();
        empty.findViewById(R.id.img_hand_left).performClick();
        // No fragment was ever placed, so neither arrow tried to show a phrase from the empty
        // list.
        assertNull(empty.getFragmentManager().findFragmentById(R.id.main_fragment));

        List<Runnable> loads = new ArrayList<>();
        // Collects AsyncTask work instead of running it, so the search-mode screen starts with its
        // phrases still loading.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Intent search = new Intent(app, PracticePhraseActivity.class).putExtra("EXTRA_PHRASE_OF_SEARCH", true);
        PracticePhraseActivity practice = Robolectric.buildActivity(PracticePhraseActivity.class, search).setup().get();
        // Clears the override, so later AsyncTasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        practice.findViewById(R.id.img_hand_left).performClick();
        // Runs the held loads, then idles so their results reach the screen.
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        practice.findViewById(R.id.img_hand_right).performClick();
        // One right press lands on index 1 of the full phrase list, so the left press made during
        // loading changed nothing.
        assertEquals(new EnglishKidsDB(app, 1).getAllListPharse().get(1).getWord(), practice.phraseCurrentEntry.getWord());
    }

    // Leaving the favourites while a tapped word's sound still downloads crashes nothing
    @Test
    public void leavingWhileASoundDownloads() throws Exception {
        GeneralEntry cat = new EnglishKidsDB(app, 1).getListPharse(1).get(0);
        cat.setRemind(true);
        new BookMarkDB(app).addBookmarkEntry(cat);
        ActivityController<FavoriteActivity> favourites = Robolectric.buildActivity(FavoriteActivity.class).setup();
        GridView grid = favourites.get().findViewById(R.id.gridview_category);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        // The download goes through a proxy that answers "not found" only once the screen is left.
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port.
        try (ServerSocket proxy = new ServerSocket(0)) {
            // Limits accept to ten seconds, so a tap that never downloads fails the test instead
            // of hanging it.
            proxy.setSoTimeout(10_000);
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            grid.performItemClick(null, 0, 0);
            // A connection being accepted means the download is in flight; the screen is torn down
            // before any reply is sent.
            try (Socket download = proxy.accept()) {
                favourites.pause().stop().destroy();
                // An empty 404 makes the download fail only after the activity is gone.
                download.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
            }
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Waits for the download thread, named after the file, to end before checking for
        // playback.
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("download cat.mp3")));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing may be played after the screen was destroyed.
        assertTrue(TestSupport.played.isEmpty());
    }
}
