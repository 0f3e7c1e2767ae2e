/*
 * Exercises TopicDetailActivity for the first topic of the copied database. Before each test,
 * setUp copies the databases and resets the sound recording. The first test runs in two phases.
 * While the content server is up, it lists the words, plays a downloaded sound and loads a
 * picture. After the server stops, it replays the cached sound, falls back to a bundled one,
 * bookmarks words and opens the test. The second test holds back the word-loading task to show
 * that favourite-all waits for the words.
 */
package com.jalnotia.englishkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import mivavo.lib.common.UtilStorage;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Must come first: EnglishKidsDB and BookMarkDB read the copied files, and recordSounds
        // empties played so the counts below start at zero.
        TestSupport.copyDatabases();
        TestSupport.recordSounds();
    }

    // Words listed, sound downloaded/cached/bundled, pictures, favourites, test button
    @Test
    public void topicDetailListsPlaysFavouritesAndOpensTheTest() throws Exception {
        GeneralEntry topic = new EnglishKidsDB(app, 1).getListCategory().get(0);
        // Folder where a downloaded sound is expected to be stored; assertions compare against
        // files in it.
        File mp3Dir = new File(UtilStorage.getStorageDirByMinFreeSpace(app, "jalnotia.englishkids", 0, false), "mp3");
        ContentServer server = ContentServer.start(new File("stubs/content"));
        TopicDetailActivity activity;
        GridView grid;
        try {
            activity = Robolectric.buildActivity(TopicDetailActivity.class,
                    new Intent(app, TopicDetailActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", topic)).setup().get();
            grid = activity.findViewById(R.id.gridview_category);
            // The child count matters because the clicks below use getChildAt(0), which is null
            // until the grid has laid out rows.
            TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
            assertEquals("cat, dog, fish, bird, polar bear", TestSupport.words(((WordAdapter) grid.getAdapter()).getData()));

            grid.performItemClick(grid.getChildAt(0), 0, 0);
            // Each data source handed to the player adds one entry to played, so a size of 1 means
            // the first tap reached the player.
            TestSupport.waitFor(() -> TestSupport.played.size() == 1);
            // TestSupport.file resolves the real path, matching the path recordSounds reads back
            // from the descriptor's link.
            assertEquals(TestSupport.file(new File(mp3Dir, "cat.mp3")), shadowOf(activity.mp).getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mp).getState());

            ImageView picture = grid.getChildAt(0).findViewById(R.id.img_word);
            // Waits until the drawable was not created from a resource id, which the shadow
            // reports as -1.
            TestSupport.waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() == -1);
        } finally {
            server.stop();
        }
        // The server is stopped now, so playing cat again as the second sound shows it comes from
        // the stored file, not a new download.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TestSupport.waitFor(() -> TestSupport.played.size() == 2);
        assertEquals(TestSupport.file(new File(mp3Dir, "cat.mp3")), shadowOf(activity.mp).getDataSource());
        // dog was never downloaded and the server is down, so it must play from the bundled asset
        // and, as checked below, leave no file behind.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        TestSupport.waitFor(() -> TestSupport.played.size() == 3);
        assertEquals(TestSupport.asset("mp3/dog.mp3"), shadowOf(activity.mp).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mp).getState());
        assertFalse(new File(mp3Dir, "dog.mp3").exists());

        // Marking only the second row's heart leaves exactly one bookmark, dog.
        grid.getChildAt(1).findViewById(R.id.img_fav).performClick();
        assertEquals("dog", TestSupport.words(new BookMarkDB(app).getAllRemindEntry()));
        activity.findViewById(R.id.img_favorite).performClick();
        // After the confirm dialog's OK, the count reaches 5, the topic's five words, so dog,
        // already saved, is not stored twice.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        TestSupport.waitFor(() -> new BookMarkDB(app).getAllRemindEntry().size() == 5);

        activity.findViewById(R.id.ic_test).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
        // The test screen receives the same topic, id 1.
        assertEquals(1, ((GeneralEntry) next.getSerializableExtra("EXTRA_CATEFORY_ENTRY")).getId());
    }

    // Favourite-all is ignored while the words are still loading, and adds them all once they are there.
    @Test
    public void favouriteAllWaitsForTheWords() {
        GeneralEntry topic = new EnglishKidsDB(app, 1).getListCategory().get(0);
        List<Runnable> loads = new ArrayList<>();
        // Queues each AsyncTask in loads instead of running it, so the words are still loading
        // when setup ends; the executor is reset right after, so later tasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent(app, TopicDetailActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", topic)).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        activity.findViewById(R.id.img_favorite).performClick();
        // No confirm dialog means the tap was ignored while the list was empty.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Runs the held tasks on this thread; their results arrive through the main looper, which
        // waitFor drives.
        loads.forEach(Runnable::run);
        TestSupport.waitFor(() -> ((GridView) activity.findViewById(R.id.gridview_category)).getAdapter() != null);
        activity.findViewById(R.id.img_favorite).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        TestSupport.waitFor(() -> new BookMarkDB(app).getAllRemindEntry().size() == 5);
    }
}
