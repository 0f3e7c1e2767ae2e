/*
 * Reads vocabulary, topic, alphabet and verb rows from a SQLite file in app storage and turns each
 * row into a GeneralEntry, WordEntry or TopicEntry. The constructor resolves the file path once,
 * and typeDB decides which of two database files is used. Every public query opens the file
 * through getWritableDatabase, runs one SELECT, maps the cursor and then closes both cursor and
 * database, holding a lock on the database name while it reads. A missing file, a failed open or a
 * failed query gives an empty list instead of an exception. Several text columns are decoded with
 * Util.decryption, keyed by the row id.
 */
package com.jalnotia.englishkids.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.Util;
import com.jalnotia.englishkids.common.UtilLanguage;
import com.jalnotia.englishkids.entry.GeneralEntry;
import com.jalnotia.englishkids.entry.TopicEntry;
import com.jalnotia.englishkids.entry.WordEntry;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class EnglishKidsDB {
	/**
	 * Selects the database file through getDatabaseName, where it is compared with
	 * Def.TYPE_DB_LEARNPLAY.
	 */
	private int typeDB;
	/**
	 * Absolute path resolved once in the constructor; it is null when no storage directory was
	 * found or the file did not exist at that moment.
	 */
	private String filePath;
	protected Context context;

	public EnglishKidsDB(Context ctx, int typeDB) {
		// typeDB must be assigned before getDatabasePath runs, because that method calls
		// getDatabaseName, which reads typeDB.
		this.typeDB = typeDB;
		this.filePath = getDatabasePath(ctx);
		context = ctx;
	}

	/**
	 * Returns an open handle or null, and every caller treats null as no data and returns an empty
	 * list. The existence check is repeated on each call because the file may disappear after its
	 * path was resolved in the constructor.
	 */
	private SQLiteDatabase getWritableDatabase() {
		if (filePath == null) {
			return null;
		}

		boolean isExists = false;
		File file = new File(filePath);
		try {

			isExists = file.exists();
		} catch (Exception e) {
			isExists = false;
		}

		if (!isExists) {
			return null;
		}

		SQLiteDatabase db = null;
		// Opens under the same lock object that the query methods take on the name string.
		synchronized (getDatabaseName()) {
			try {
				// The flags carry no read-only bit, so the file opens read-write, and
				// NO_LOCALIZED_COLLATORS means no LOCALIZED collator is created. An open failure
				// is swallowed and leaves db null.
				db = SQLiteDatabase.openDatabase(filePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (Exception exception) {
			}
		}

		return db;
	}

	/**
	 * Asks UtilStorage for a directory holding Def.SDCARD_FOLDER with at least 5 * 1024 * 1024 =
	 * 5,242,880 bytes free, then expects the file at that directory, Def.SDCARD_DATA_FOLDER, then
	 * the database name. A null from either step turns every later query on this instance into an
	 * empty list.
	 */
	private String getDatabasePath(Context context) {
		File dir = UtilStorage.getStorageDirByMinFreeSpace(context,
				Def.SDCARD_FOLDER, 5 * 1024 * 1024L, true);
		if (dir == null) {
			return null;
		}

		File path = new File(dir, Def.SDCARD_DATA_FOLDER + File.separator + getDatabaseName());
		if (!path.exists()) {
			return null;
		}

		return path.getAbsolutePath();
	}

	private String getDatabaseName() {
		// type 2 is the learn & play database
		if (typeDB == Def.TYPE_DB_LEARNPLAY) {
			return Def.SDCARD_DB_LEARNPLAY_NEW;
		}
		return Def.SDCARD_DB_NEW;
	}

	/**
	 * Reads all topic rows ordered by _id. The image and mp3 names both come from the image column
	 * with different suffixes: an image value "x" gives the image "x" + Def.TYPE_IMAGE_NAME_TOPIC
	 * and the mp3 "x" + Def.TYPE_MP3_NAME.
	 */
	public ArrayList<GeneralEntry> getListCategory() {
		ArrayList<GeneralEntry> allWord = new ArrayList<GeneralEntry>();
		SQLiteDatabase database = getWritableDatabase();
		if (database == null) {
			return allWord;
		}

		String sql = "";
		sql = String.format(Locale.ENGLISH, "SELECT * FROM topic order by _id asc");
		synchronized (getDatabaseName()) {
			Cursor cursor = null;
			try {
				// A failed query leaves cursor null, so the loop is skipped and an empty list is
				// returned, while the database is still closed below.
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
			}

			if (cursor != null) {
				while (cursor.moveToNext()) {
					GeneralEntry gEntry = new GeneralEntry();
					
					gEntry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					gEntry.setImage(cursor.getString(cursor
							.getColumnIndex("image")) + Def.TYPE_IMAGE_NAME_TOPIC);
					gEntry.setTitle(cursor.getString(cursor
							.getColumnIndex("topic")));
					gEntry.setMp3(cursor.getString(cursor
							.getColumnIndex("image")) +Def.TYPE_MP3_NAME);
					allWord.add(gEntry);
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			// The database is opened for each call and closed here, so the returned entries hold
			// no live cursor or connection.
			try {
				database.close();
			} catch (Exception e) {
			}
		} // synch
		return allWord;
	}
	
	/**
	 * Reads the vocabulary rows of one topic id. %d with Locale.ENGLISH writes plain ASCII digits,
	 * so the value fits the SQL literal.
	 */
	public ArrayList<GeneralEntry> getListPharse(int topic) {
		ArrayList<GeneralEntry> allWord = new ArrayList<GeneralEntry>();
		SQLiteDatabase database = getWritableDatabase();
		if (database == null) {
			return allWord;
		}

		String sql = "";
		sql = String.format(Locale.ENGLISH, "SELECT * FROM vocabulary WHERE topic = %d order by _id asc", topic);
		synchronized (getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
			}

			if (cursor != null) {
				while (cursor.moveToNext()) {
					GeneralEntry gEntry = new GeneralEntry();
					
					// The id is set first because the decryption calls below read it back through
					// getId as their key.
					gEntry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					gEntry.setWord(Util.decryption(cursor.getString(cursor
							.getColumnIndex("word")), gEntry.getId()));
					// The image and mp3 names both come from the decoded image column and differ
					// only in suffix.
					gEntry.setImage(Util.decryption(cursor.getString(cursor
							.getColumnIndex("image")),gEntry.getId()) + Def.TYPE_IMAGE_NAME);
					gEntry.setMp3(Util.decryption(cursor
							.getString(cursor.getColumnIndex("image")), gEntry.getId()) +Def.TYPE_MP3_NAME);
					allWord.add(gEntry);
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				database.close();
			} catch (Exception e) {
			}
		} // synch
		return allWord;
	}
	
	/**
	 * Maps every vocabulary row the same way as getListPharse, except that only the word is
	 * decoded; the image and mp3 names use the stored image value as it is.
	 */
	public ArrayList<GeneralEntry> getAllListPharse() {
		ArrayList<GeneralEntry> allWord = new ArrayList<GeneralEntry>();
		SQLiteDatabase database = getWritableDatabase();
		if (database == null) {
			return allWord;
		}

		String sql = "";
		sql = String.format(Locale.ENGLISH, "SELECT * FROM vocabulary order by _id asc");
		synchronized (getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
			}

			if (cursor != null) {
				while (cursor.moveToNext()) {
					GeneralEntry gEntry = new GeneralEntry();
					
					gEntry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					gEntry.setWord(Util.decryption(cursor.getString(cursor
							.getColumnIndex("word")), gEntry.getId()));
					gEntry.setImage(cursor.getString(cursor
							.getColumnIndex("image")) + Def.TYPE_IMAGE_NAME);
					gEntry.setMp3(cursor
							.getString(cursor.getColumnIndex("image")) +Def.TYPE_MP3_NAME);
					allWord.add(gEntry);
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				database.close();
			} catch (Exception e) {
			}
		} // synch
		return allWord;
	}

	/**
	 * Alphabet rows are keyed by an id column and read without decoding, and each entry is tagged
	 * Def.TYPE_WORD_ALPHABET.
	 */
	public ArrayList<WordEntry> getListAlphabet() {
		ArrayList<WordEntry> allWord = new ArrayList<WordEntry>();
		SQLiteDatabase database = getWritableDatabase();
		if (database == null) {
			return allWord;
		}

		String sql = "";
		sql = String
				.format(Locale.ENGLISH, "SELECT * FROM alphabet order by id asc");
		synchronized (getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
			}

			if (cursor != null) {
				while (cursor.moveToNext()) {
					WordEntry gEntry = new WordEntry();
					gEntry.setId(cursor.getInt(cursor.getColumnIndex("id")));
					gEntry.setWord(cursor.getString(cursor
							.getColumnIndex("alphabet")));
					gEntry.setPronounce(cursor.getString(cursor
							.getColumnIndex("pronounce")));
					gEntry.setType(Def.TYPE_WORD_ALPHABET);
					allWord.add(gEntry);
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				database.close();
			} catch (Exception e) {
			}
		} // synch
		return allWord;
	}
	
	/**
	 * Verb rows get a decoded word and pronunciation and the type Def.TYPE_WORD_VERB. The
	 * translation is read from the column named by the language code that UtilLanguage returns.
	 */
	public ArrayList<WordEntry> getVerbList() {
		ArrayList<WordEntry> allWord = new ArrayList<WordEntry>();
		SQLiteDatabase database = getWritableDatabase();
		if (database == null) {
			return allWord;
		}

		String sql = "";
		sql = String
				.format(Locale.ENGLISH, "SELECT * FROM verb order by id asc");

		synchronized (getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
			}

			if (cursor != null) {
				while (cursor.moveToNext()) {
					WordEntry gWord = new WordEntry();
					gWord.setId(cursor.getInt(cursor.getColumnIndex("id")));
					gWord.setWord(Util.decryption(cursor.getString(cursor
							.getColumnIndex("word")), gWord.getId()));
					gWord.setPronounce(Util.decryption(cursor.getString(cursor
							.getColumnIndex("pronounce")), gWord.getId()));
					gWord.setType(Def.TYPE_WORD_VERB);
					// If no column matches the language code, getColumnIndex gives -1 and reading
					// that index throws; the catch sets an empty translation so the row is still
					// added.
					try {
						gWord.setTranslate(cursor
								.getString(cursor.getColumnIndex(UtilLanguage
										.getLanguageCode(context))));
					} catch (Exception e) {
						gWord.setTranslate("");
					}
					allWord.add(gWord);
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				database.close();
			} catch (Exception e) {
			}
		} // synch
		return allWord;
	}
	
	/**
	 * Reads topic titles ordered by an id column (not _id as in getListCategory) and decodes each
	 * title with its row id.
	 */
	public ArrayList<TopicEntry> getLearnplayList() {
		ArrayList<TopicEntry> allWord = new ArrayList<TopicEntry>();
		SQLiteDatabase database = getWritableDatabase();
		if (database == null) {
			return allWord;
		}

		String sql = "";
		sql = String
				.format(Locale.ENGLISH, "SELECT * FROM topic order by id asc");
		synchronized (getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
			}

			if (cursor != null) {
				while (cursor.moveToNext()) {
					TopicEntry topic = new TopicEntry();
					topic.setId(cursor.getInt(cursor.getColumnIndex("id")));
					topic.settitle(Util.decryption(cursor.getString(cursor.getColumnIndex("title")), topic.getId()));
					allWord.add(topic);
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
					
				} catch (Exception e) {
				}
			}
			try {
				database.close();
			} catch (Exception e) {
			}
		} // synch
		return allWord;
	}

	/**
	 * Reads the words of one topic_id, decoded the same way as verbs and tagged
	 * Def.TYPE_WORD_NOUN; a topic id with no rows gives an empty list.
	 */
	public ArrayList<WordEntry> getListWord(int topicId) {
		ArrayList<WordEntry> allWord = new ArrayList<WordEntry>();
		SQLiteDatabase database = getWritableDatabase();
		if (database == null) {
			return allWord;
		}

		String sql = "";
		sql = String
				.format(Locale.ENGLISH, "SELECT * FROM word WHERE topic_id = %d order by id asc",topicId);
		synchronized (getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
			}

			if (cursor != null) {
				while (cursor.moveToNext()) {
					WordEntry gWord = new WordEntry();
					gWord.setId(cursor.getInt(cursor.getColumnIndex("id")));
					gWord.setWord(Util.decryption(cursor.getString(cursor
							.getColumnIndex("word")), gWord.getId()));
					gWord.setPronounce(Util.decryption(cursor.getString(cursor
							.getColumnIndex("pronounce")), gWord.getId()));
					gWord.setType(Def.TYPE_WORD_NOUN);
					// Same fallback as in getVerbList: a missing language column leaves the
					// translation empty.
					try {
						gWord.setTranslate(cursor
								.getString(cursor.getColumnIndex(UtilLanguage
										.getLanguageCode(context))));
					} catch (Exception e) {
						gWord.setTranslate("");
					}
					allWord.add(gWord);
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				database.close();
			} catch (Exception e) {
			}
		} // synch
		return allWord;
	}
	
	/**
	 * Reads all word rows regardless of topic. Unlike getListWord it reads no translation, so each
	 * entry keeps the empty default from WordEntry.
	 */
	public ArrayList<WordEntry> getAllWord() {
		ArrayList<WordEntry> allWord = new ArrayList<WordEntry>();
		SQLiteDatabase database = getWritableDatabase();
		if (database == null) {
			return allWord;
		}

		String sql = "";
		sql = String
				.format(Locale.ENGLISH, "SELECT * FROM word order by id asc");
		synchronized (getDatabaseName()) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
			}

			if (cursor != null) {
				while (cursor.moveToNext()) {
					WordEntry gWord = new WordEntry();
					gWord.setId(cursor.getInt(cursor.getColumnIndex("id")));
					gWord.setWord(Util.decryption(cursor.getString(cursor
							.getColumnIndex("word")), gWord.getId()));
					gWord.setPronounce(Util.decryption(cursor.getString(cursor
							.getColumnIndex("pronounce")), gWord.getId()));
					gWord.setType(Def.TYPE_WORD_NOUN);
					allWord.add(gWord);
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			try {
				database.close();
			} catch (Exception e) {
			}
		} // synch
		return allWord;
	}
	
}
