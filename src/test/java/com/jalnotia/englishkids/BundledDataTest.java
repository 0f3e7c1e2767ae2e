/*
 * Robolectric tests over the bundled databases as EnglishKidsDB reads them. The tests open it with
 * 2 for the learn & play lists and with 1 for topic categories and phrases.
 * TestSupport.copyDatabases must run before a database is opened for its rows to exist; the one
 * test that skips it expects every list to come back empty. The translation test shows the
 * language code stored through ReferenceControl choosing the translation, with the default Locale
 * deciding when the stored code is empty. The last test checks that Util.copyFile reports a failed
 * write as an IOException.
 */
package com.jalnotia.englishkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnotia.englishkids.common.Util;
import com.jalnotia.englishkids.common.UtilLanguage;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.jalnotia.englishkids.database.EnglishKidsDB;
import com.jalnotia.englishkids.entry.TopicEntry;
import com.jalnotia.englishkids.entry.WordEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The rules the learn & play screens rest on: the bundled data as EnglishKidsDB reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reduces entries to their words, so whole lists can be compared in order.
     */
    private static List<String> words(List<WordEntry> entries) {
        List<String> words = new ArrayList<>();
        for (WordEntry entry : entries) {
            words.add(entry.getWord());
        }
        return words;
    }

    private String firstTranslation(String languageCode) {
        // The code is stored before a new EnglishKidsDB is opened, so the lookup sees it; returns
        // the translation of topic 1's first word.
        ReferenceControl.setLanguageCode(context, languageCode);
        return new EnglishKidsDB(context, 2).getListWord(1).get(0).getTranslate();
    }

    // Rule: Util.decryption, keyed by row id, turns the bundled rows into the plain words
    @Test
    public void bundledRowsReadAsThePlainWords() {
        TestSupport.copyDatabases();
        EnglishKidsDB db = new EnglishKidsDB(context, 2);
        List<String> topics = new ArrayList<>();
        for (TopicEntry topic : db.getLearnplayList()) {
            topics.add(topic.getId() + " " + topic.gettitle());
        }
        assertEquals(Arrays.asList("1 Animals", "2 Fruits", "3 School"), topics);
        assertEquals(Arrays.asList("cat", "dog", "duck", "horse"), words(db.getListWord(1)));
        assertEquals(Arrays.asList("apple", "banana", "lemon", "mango"), words(db.getListWord(2)));
        assertEquals(Arrays.asList("book", "pen", "ruler", "pencil case"), words(db.getListWord(3)));
        assertEquals(Arrays.asList("run", "jump", "swim", "sing"), words(db.getVerbList()));
        assertEquals(Arrays.asList("A", "B", "C", "D"), words(db.getListAlphabet()));
        // Twelve entries, with 'pencil case' at index 11, the same word that ends topic 3's list.
        assertEquals(12, db.getAllWord().size());
        assertEquals("pencil case", db.getAllWord().get(11).getWord());
        // Null and empty input both yield an empty string rather than an exception.
        assertEquals("", Util.decryption(null, 1));
        assertEquals("", Util.decryption("", 1));
    }

    // Rule: before the copy the database file is missing and every list is empty
    @Test
    public void missingDatabasesGiveEmptyLists() {
        EnglishKidsDB learnplay = new EnglishKidsDB(context, 2);
        assertTrue(learnplay.getLearnplayList().isEmpty());
        assertTrue(learnplay.getListWord(1).isEmpty());
        assertTrue(learnplay.getVerbList().isEmpty());
        assertTrue(learnplay.getListAlphabet().isEmpty());
        assertTrue(learnplay.getAllWord().isEmpty());
        // Database 1 behaves the same way for categories and phrases.
        EnglishKidsDB topics = new EnglishKidsDB(context, 1);
        assertTrue(topics.getListCategory().isEmpty());
        assertTrue(topics.getListPharse(1).isEmpty());
    }

    // Rule: the translation is the column of the language code (stored, else the device's); "" when missing
    @Test
    public void translationFollowsTheLanguageCode() {
        TestSupport.copyDatabases();
        assertEquals("con mèo", firstTranslation("vi"));
        assertEquals("chạy", new EnglishKidsDB(context, 2).getVerbList().get(0).getTranslate());
        // A code with no matching translation gives an empty string, not an error.
        assertEquals("", firstTranslation("de"));
        // Locale.setDefault changes JVM-wide state; with an empty stored code the default locale
        // decides, and Taiwan maps to the code 'zhTW'.
        Locale.setDefault(Locale.TAIWAN);
        assertEquals("貓", firstTranslation(""));
        assertEquals("zhTW", UtilLanguage.getLanguageCode(context));
        Locale.setDefault(Locale.FRANCE);
        // Changing only the default locale changes the result, so an empty stored code is resolved
        // again for each new EnglishKidsDB.
        assertEquals("chat", firstTranslation(""));
        assertEquals("gato", firstTranslation("es"));
    }

    // Rule: Util.copyFile fails when the copy cannot be written out, e.g. on a full disk
    @Test
    public void copyToAFullDiskFails() throws Exception {
        File from = new File(context.getFilesDir(), "word.mp3");
        // The source must be non-empty, so that the copy actually has bytes to write.
        Files.write(from.toPath(), new byte[]{1, 2, 3});
        // /dev/full opens normally but fails every write with a no-space error, so the IOException
        // comes from the write step.
        assertThrows(IOException.class, () -> Util.copyFile(from, new File("/dev/full")));
    }
}
