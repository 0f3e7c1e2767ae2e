/*
 * Checks the topic grid on HomeActivity: saved scores drive each topic's progress bar and what a
 * tap opens. saveScore writes a score through BookMarkDB before the activity reads it. tap builds
 * a row, clicks it and returns the intent the application recorded. progress reads the bar value
 * from a freshly built row. The test raises one score, then pauses and resumes the activity to
 * check that the grid picks up the change.
 */
package com.jalnotia.englishkids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void saveScore(int topicId, int score) {
        GeneralEntry progress = new GeneralEntry();
        progress.setId(topicId);
        progress.setScore(score);
        new BookMarkDB(app).addCategoryBookmark(progress);
    }

    private Intent tap(GridView grid, int position) {
        // Building the row with a null convertView gives a fresh view, so no laid-out children are
        // needed; the started intent is read from the application's shadow.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
        return shadowOf(app).getNextStartedActivity();
    }

    private static int progress(GridView grid, int position) {
        return ((ProgressBar) grid.getAdapter().getView(position, null, grid).findViewById(R.id.numberbar)).getProgress();
    }

    // The topics grid shows saved progress; under 300 points a topic opens its test, at 300 its details.
    @Test
    public void topicsShowProgressAndOpenTestOrDetailsByScore() {
        TestSupport.copyDatabases();
        saveScore(1, 300);
        saveScore(2, 299);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        GridView grid = home.get().findViewById(R.id.gridview_category);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        // Scores 300 and 299 show as 100 and 99, and a topic with no saved score shows 0.
        assertEquals(100, progress(grid, 0));
        assertEquals(99, progress(grid, 1));
        assertEquals(0, progress(grid, 2));

        Intent details = tap(grid, 0);
        assertEquals(TopicDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, ((GeneralEntry) details.getSerializableExtra("EXTRA_CATEFORY_ENTRY")).getId());
        // 299, one point short, still opens the test.
        Intent test = tap(grid, 1);
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("Fruits", ((GeneralEntry) test.getSerializableExtra("EXTRA_CATEFORY_ENTRY")).getTitle());
        assertEquals(TestActivity.class.getName(), tap(grid, 2).getComponent().getClassName());

        saveScore(2, 300);
        // Pausing and resuming makes the grid read the new score of 300, so Fruits now shows 100
        // and opens its details.
        home.pause().resume();
        assertEquals(100, progress(grid, 1));
        assertEquals(TopicDetailActivity.class.getName(), tap(grid, 1).getComponent().getClassName());
    }
}
