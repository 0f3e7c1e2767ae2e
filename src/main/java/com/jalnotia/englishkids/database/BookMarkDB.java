/*
 * Keeps learning progress in a local SQLite file with two tables: one row per saved word holding
 * its remind flag and star, and one row per category holding score, star, passed flag and
 * position. Each instance opens the database writable in its constructor and makes sure both
 * tables exist. If opening fails, the handle stays null, reads return empty lists or false, and
 * saves return -1. Saves replace any earlier row for the same id by deleting and then inserting.
 * setBookmark and setCategoryBookMark copy the stored values onto lists that were loaded
 * elsewhere.
 */
package com.jalnotia.englishkids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnotia.englishkids.entry.GeneralEntry;

import java.util.ArrayList;

public class BookMarkDB extends SQLiteOpenHelper implements DefDataName {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "bookmark.db";
    public static final String TAG = BookMarkDB.class.getName();
    /**
     * Null until the constructor opens it, and again after closeDatabase; each method checks it
     * before use.
     */
    SQLiteDatabase db = null;

    public BookMarkDB(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // The lock is the static TAG object, so separate instances exclude each other. onCreate is
        // called directly because the open helper calls it only for a new file. The IF NOT EXISTS
        // statements leave existing tables alone, and a null handle from a failed open makes
        // onCreate return at once.
        synchronized (TAG) {
            try {
                db = this.getWritableDatabase();
            } catch (Exception e) {
            }

            onCreate(db);
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        if (db == null) return;

        synchronized (TAG) {
            db.execSQL(STR_CREATE_REMIND_TABLE);
            db.execSQL(STR_CREATE_CATEGORY_TABLE);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) return;

        synchronized (TAG) {
            // Both tables are dropped and recreated empty, so every saved word and category score
            // is discarded on a version change.
            db.execSQL(STR_DROP_REMIND_TABLE);
            db.execSQL(STR_DROP_CATEGORY_TABLE);
        }

        onCreate(db);
    }

    public void closeDatabase() {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
        }
        // From here on, every method behaves as if the open had failed. Nothing in this class
        // reopens the handle, so the instance cannot be used again.
        db = null;
    }

    public long addBookmarkEntry(final GeneralEntry entry) {
        if (entry == null) return 0;
        if (db == null) return -1;

        ContentValues val = new ContentValues();
        val.put("word_id", entry.getId());
        val.put("name", entry.getWord());
        val.put("trans", entry.getTranslate());
        val.put("pinyin", entry.getPinyin());
        val.put("mp3", entry.getMp3());
        val.put("image", entry.getImage());
        val.put("star", entry.getStar());
        // Booleans are stored as 1 or 0, which is why the readers compare is_remind and is_passed
        // with 1.
        val.put("is_remind", entry.isRemind());

        synchronized (TAG) {
            // Deleting by word_id first keeps one row per word, and the new row takes a fresh
            // autoincrement id, so re-saving moves the word to the end of the id order. Example:
            // save word 5, then word 9, then word 5 again, and getAllBookMarkEntry returns 9 then
            // 5. The result is the new row id, or -1 if the insert fails.
            db.delete(REMIND_TABLE, "word_id = " + entry.getId(), null);
            return db.insert(REMIND_TABLE, null, val);
        }
    }

    public long addCategoryBookmark(final GeneralEntry entry) {
        // With no open handle this returns -1. Otherwise it replaces the category's row the same
        // way addBookmarkEntry does, returning the new row id.
        if (db == null) return -1;

        // The entry is read under the lock too, so when two saves of one entry race, the last to
        // write carries its latest values.
        synchronized (TAG) {
            ContentValues val = new ContentValues();
            val.put("category_id", entry.getId());
            val.put("num_correct", entry.getScore());
            val.put("star", entry.getStar());
            val.put("is_passed", entry.isPassed());
            val.put("pos_passed", entry.getPositionPassed());
            db.delete(CATEGORY_TABLE, "category_id = " + entry.getId(), null);
            return db.insert(CATEGORY_TABLE, null, val);
        }
    }

    public void setBookmark(final ArrayList<GeneralEntry> listData) {
        if (listData == null || listData.size() == 0) return;

        ArrayList<GeneralEntry> listBookmark = getAllBookMarkEntry();
        // Every item is unflagged first, so an item with no stored row ends up not reminded while
        // keeping its own star. Matched items take both flag and star from storage. The loops
        // compare ids pairwise, so duplicate ids in either list are all updated, and the stored
        // row with the later id wins.
        for (GeneralEntry itemData : listData) {
            itemData.setRemind(false);
        }

        for (GeneralEntry itemBookmark : listBookmark) {
            for (GeneralEntry itemData : listData) {
                if (itemData.getId() == itemBookmark.getId()) {
                    itemData.setRemind(itemBookmark.isRemind());
                    itemData.setStar(itemBookmark.getStar());
                }
            }
        }
    }

    public void setCategoryBookMark(final ArrayList<GeneralEntry> listCategory) {
        if (listCategory == null || listCategory.size() == 0) return;

        ArrayList<GeneralEntry> listBookmark = getAllCategoryBookMark();

        // Unlike setBookmark, nothing is reset first, so categories with no stored row keep
        // whatever star, score and passed values they already had.
        for (GeneralEntry itemBookmark : listBookmark) {
            for (GeneralEntry itemCategory : listCategory) {
                if (itemCategory.getId() == itemBookmark.getId()) {
                    itemCategory.setStar(itemBookmark.getStar());
                    itemCategory.setScore(itemBookmark.getScore());
                    itemCategory.setPassed(itemBookmark.isPassed());
                    itemCategory.setPositionPassed(itemBookmark.getPositionPassed());
                }
            }
        }
    }

    public ArrayList<GeneralEntry> getAllCategoryBookMark() {
        ArrayList<GeneralEntry> result = new ArrayList<>();

        if (db == null) return result;

        synchronized (TAG) {
            // Rows come back in row id order, which is the order of their last save. The entry id
            // is the stored category_id, not the row id.
            Cursor cursor = db.rawQuery("select * from " + CATEGORY_TABLE + " order by id ASC", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("category_id")));
                    item.setStar(cursor.getInt(cursor.getColumnIndex("star")));
                    item.setScore(cursor.getInt(cursor.getColumnIndex("num_correct")));
                    item.setPositionPassed(cursor.getInt(cursor.getColumnIndex("pos_passed")));

                    // A stored 1 means passed; 0, or a null column read as 0, means not passed.
                    int temp = cursor.getInt(cursor.getColumnIndex("is_passed"));
                    if (temp == 1) {
                        item.setPassed(true);
                    } else {
                        item.setPassed(false);
                    }
                    result.add(item);
                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    public ArrayList<GeneralEntry> getAllRemindEntry() {
        ArrayList<GeneralEntry> result = new ArrayList<>();

        if (db == null) return result;

        synchronized (TAG) {
            // Only flagged rows are read, lowest star first, so the remind flag can be set true
            // without reading the column.
            Cursor cursor = db.rawQuery("select * from " + REMIND_TABLE + " where is_remind=1 order by " + "star ASC", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("word_id")));
                    item.setWord(cursor.getString(cursor.getColumnIndex("name")));
                    item.setTranslate(cursor.getString(cursor.getColumnIndex("trans")));
                    item.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
                    item.setMp3(cursor.getString(cursor.getColumnIndex("mp3")));
                    item.setStar(cursor.getInt(cursor.getColumnIndex("star")));
                    item.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    item.setRemind(true);
                    result.add(item);
                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    public ArrayList<GeneralEntry> getAllBookMarkEntry() {
        ArrayList<GeneralEntry> result = new ArrayList<>();

        if (db == null) return result;

        synchronized (TAG) {
            Cursor cursor = db.rawQuery("select * from " + REMIND_TABLE + " order by id ASC", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    GeneralEntry item = new GeneralEntry();
                    item.setId(cursor.getInt(cursor.getColumnIndex("word_id")));
                    item.setWord(cursor.getString(cursor.getColumnIndex("name")));
                    item.setTranslate(cursor.getString(cursor.getColumnIndex("trans")));
                    item.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
                    item.setMp3(cursor.getString(cursor.getColumnIndex("mp3")));
                    item.setStar(cursor.getInt(cursor.getColumnIndex("star")));
                    item.setImage(cursor.getString(cursor.getColumnIndex("image")));

                    int temp = cursor.getInt(cursor.getColumnIndex("is_remind"));
                    if (temp == 1) {
                        item.setRemind(true);
                    } else {
                        item.setRemind(false);
                    }
                    result.add(item);
                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Changes the caller's own object to not reminded, then saves it. The row stays in the table
     * with its star, so getAllRemindEntry drops the word while getAllBookMarkEntry and setBookmark
     * still see it. A null entry returns 0.
     */
    public long removeRemindEntry(final GeneralEntry entry) {
        if (entry == null) return 0;
        entry.setRemind(false);
        return addBookmarkEntry(entry);
    }

    public boolean isRemind(final int wordId) {
        if (db == null) return false;
        boolean result = false;

        // A failed query is swallowed and reported as false, the same answer given for a missing
        // or unflagged row.
        synchronized (TAG) {
            try {
                // True only when the word's row is flagged, so an entry cleared by
                // removeRemindEntry no longer counts.
                final Cursor cursor = db.rawQuery(String.format("select 1 from " + REMIND_TABLE + " where word_id=%d and is_remind=1", wordId), null);
                if (cursor != null) {
                    result = cursor.moveToFirst();
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Returns the schema version passed to the open helper, which is 1 here.
     */
    public int getCurrentVertion() {
        return DATABASE_VERSION;
    }
}
