/*
 * Drives a first launch under Robolectric while a content server serves stubs/content. The splash
 * activity is set up, and the test waits for it to start its next activity. It then checks that
 * the next activity is HomeActivity, that the splash is finishing and that the cache holds
 * learnplay_v0.db. HomeActivity is built from that same intent, and the test waits for the topic
 * grid's adapter. It prints the toolbar title and the topic titles, and asserts both.
 */
package com.jalnotia.englishkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.englishkids.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import contentserver.ContentServer;
import mivavo.lib.common.UtilStorage;

/**
 * The start, as a first launch: the launcher copies the bundled databases, then the home
 * screen shows the topics. Also the README's start command: it prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchCopiesTheDatabasesAndOpensHomeWithTheBundledTopics() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running for later tests.
        ContentServer server = ContentServer.start(new File("stubs/content"));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Peeking leaves the intent queued for getNextStartedActivity below; the launcher
            // works off the main thread, so waitFor keeps running the main looper until the intent
            // appears.
            TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
            assertNotNull(UtilStorage.getCacheFile(RuntimeEnvironment.getApplication(), "jalnotia.englishkids/data", "learnplay_v0.db"));

            // Home gets the splash's own intent, so it sees the same extras the launcher passed.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            GridView grid = home.findViewById(R.id.gridview_category);
            // The adapter is only set once the topics have loaded in the background.
            TestSupport.waitFor(() -> grid.getAdapter() != null);

            Toolbar toolbar = home.findViewById(R.id.toolbar);
            System.out.println("Home screen: " + toolbar.getTitle());
            StringBuilder topics = new StringBuilder();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // The separator is added only while i + 1 is below the count, so three topics give
                // "Animals, Fruits, Colors" with no trailing comma.
                topics.append(((GeneralEntry) grid.getAdapter().getItem(i)).getTitle()).append(i + 1 < grid.getAdapter().getCount() ? ", " : "");
            }
            System.out.println("Topics: " + topics);
            assertEquals(home.getString(R.string.menu_topic), toolbar.getTitle().toString());
            assertEquals("Animals, Fruits, Colors", topics.toString());
        } finally {
            server.stop();
        }
    }
}
