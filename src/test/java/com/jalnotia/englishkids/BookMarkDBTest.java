/*
 * Robolectric tests of BookMarkDB on the app's own storage, with the entry helper building
 * GeneralEntry values with id, word, star and remind set. The first test drives word bookmarks
 * through add, re-add and remove-remind, then merges the stored state into a fresh list with
 * setBookmark. The second test stores topic progress with addCategoryBookmark and merges it with
 * setCategoryBookMark. Both tests check merging by id, including entries that have no stored row.
 */
package com.jalnotia.englishkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookMarkDBTest {
    /**
     * Robolectric gives each test a fresh application and data directory, so no rows carry over
     * between tests.
     */
    private final BookMarkDB db = new BookMarkDB(RuntimeEnvironment.getApplication());

    private static GeneralEntry entry(int id, String word, int star, boolean remind) {
        GeneralEntry entry = new GeneralEntry();
        entry.setId(id);
        entry.setWord(word);
        entry.setStar(star);
        entry.setRemind(remind);
        return entry;
    }

    // Rules: one row per word, unfavouriting keeps the row but no longer reminds, setBookmark merges remind/star by id
    @Test
    public void wordBookmarksKeepOneRowPerWordAndMergeById() {
        db.addBookmarkEntry(entry(1, "cat", 2, true));
        // Same id and word again: it stays one row and the later star wins, which the setBookmark
        // check below reads as 4.
        db.addBookmarkEntry(entry(1, "cat", 4, true));
        db.addBookmarkEntry(entry(2, "dog", 3, true));
        // Unfavouriting dog keeps its row and turns remind off, and the star 5 passed here is
        // stored, as read back below.
        db.removeRemindEntry(entry(2, "dog", 5, true));

        // Two rows: cat's second add made no duplicate, and dog's removal deleted nothing.
        assertEquals(2, db.getAllBookMarkEntry().size());
        assertEquals("cat", TestSupport.words(db.getAllRemindEntry()));
        assertTrue(db.isRemind(1));
        assertFalse(db.isRemind(2));
        // Id 3 was never stored, so it is not reminded.
        assertFalse(db.isRemind(3));

        // The input values are meant to be overwritten: cat comes in unreminded with star 0, dog
        // reminded with star 0, fish reminded with star 1.
        ArrayList<GeneralEntry> list = new ArrayList<>(Arrays.asList(entry(1, "cat", 0, false), entry(2, "dog", 0, true), entry(3, "fish", 1, true)));
        db.setBookmark(list);
        assertTrue(list.get(0).isRemind());
        assertEquals(4, list.get(0).getStar());
        assertFalse(list.get(1).isRemind());
        assertEquals(5, list.get(1).getStar());
        // Fish has no row, so remind is cleared to false while its star 1 is left as passed in.
        assertFalse(list.get(2).isRemind());
        assertEquals(1, list.get(2).getStar());
    }

    // Rule: setCategoryBookMark copies a topic's saved progress by id, others stay as read
    @Test
    public void categoryProgressMergesById() {
        // A null word is accepted for topic progress, which is matched by id.
        GeneralEntry saved = entry(1, null, 3, false);
        saved.setScore(250);
        saved.setPassed(true);
        saved.setPositionPassed(4);
        db.addCategoryBookmark(saved);

        ArrayList<GeneralEntry> topics = new ArrayList<>(Arrays.asList(entry(1, null, 0, false), entry(2, null, 0, false)));
        db.setCategoryBookMark(topics);
        assertEquals(3, topics.get(0).getStar());
        assertEquals(250, topics.get(0).getScore());
        assertTrue(topics.get(0).isPassed());
        assertEquals(4, topics.get(0).getPositionPassed());
        // Topic 2 has no saved row, so it keeps what the helper-built entry held, including -1 for
        // position.
        assertEquals(0, topics.get(1).getStar());
        assertEquals(0, topics.get(1).getScore());
        assertFalse(topics.get(1).isPassed());
        assertEquals(-1, topics.get(1).getPositionPassed());
    }
}
