/*
 * Reads the list of other apps to promote from a SQLite file in an external storage folder. The
 * constructor picks the file path once. getListApp then opens the file through
 * getWritableDatabase, runs one query chosen by the device language, builds AppEntry objects, and
 * closes the cursor and database before returning. A failure at any step yields fewer entries or
 * an empty list, not an exception.
 */
package com.jalnotia.englishkids.awabeapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.common.UtilLanguage;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Get list of apps in DB
 *
 */
public class JalnotiaAppDB {

    protected Context context;
    protected SQLiteDatabase sqlLiteDB = null;
    /**
     * Absolute path of the chosen database file, or null when no storage folder or database file
     * was found; null makes every later read return an empty list.
     */
    protected String filePath;

    public JalnotiaAppDB(Context context) {
        this.context = context;

        // 5 * 1024 * 1024 bytes (5 MiB) is passed as the minimum free space the folder must offer;
        // a null result means no folder qualified.
        File path = UtilStorage.getStorageDirByMinFreeSpace(context, DefJalnotiaApp.SDCARD_FOLDER, 5 * 1024 * 1024, true);
        if (path == null) {
            this.filePath = null;
            return;
        }

        // The file name from resources is preferred. SDCARD_JALNOTIA_DB_OLD is used only when that
        // file does not exist. If neither exists, filePath stays null.
        File dbFile = new File(path, context.getString(R.string.sdcard_jalnotia_db_new));
        if (!dbFile.exists()) {
            dbFile = new File(path, DefJalnotiaApp.SDCARD_JALNOTIA_DB_OLD);
            if (!dbFile.exists()) {
                this.filePath = null;
                return;
            } else {
                this.filePath = dbFile.getAbsolutePath();
            }
        } else {
            this.filePath = dbFile.getAbsolutePath();
        }
    }


    /**
     * Get DB
     *
     * @return SQLiteDatabase
     */
    private SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;

        if (filePath == null)
            return null;

        // Existence is checked again because the file may have gone since the constructor ran; an
        // exception from the check counts as a missing file.
        File dbFile = new File(filePath);
        boolean isExists = false;
        try {
            isExists = dbFile.exists();
        } catch (Exception e) {
            return null;
        }

        if (!isExists)
            return null;

        synchronized (context.getString(R.string.sdcard_jalnotia_db_new)) {
            try {
                // An open failure is swallowed and null is returned, which getListApp treats like
                // a missing file.
                db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e) {
            }
        }

        return db;
    }

    /**
     * Get apps from DB
     *
     * @return ArrayList<AppEntry>
     */
    public ArrayList<AppEntry> getListApp() {

        // Two lists put apps not yet installed first and installed ones after, each keeping the
        // query's ascending weight order.
        ArrayList<AppEntry> listAppUninstall = new ArrayList<>();
        ArrayList<AppEntry> listAppInstall = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {

            String appSql = "SELECT * FROM app order by weight asc";
            String appSqlEn = "SELECT * FROM app WHERE is_global = '1' order by weight asc";
            String query = String.format(Locale.ENGLISH, appSql);
            String queryEn = String.format(Locale.ENGLISH, appSqlEn);
            synchronized (context.getString(R.string.sdcard_jalnotia_db_new)) {
                Cursor cursor = null;
                try {
                    // Vietnamese devices get every row; all others get only rows whose is_global
                    // is '1', and the name and description columns below follow the same choice.
                    if (UtilLanguage.isVietnamese(context))
                        cursor = db.rawQuery(query, null);
                    else
                        cursor = db.rawQuery(queryEn, null);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {

                            AppEntry appEntry = new AppEntry();
                            appEntry.setId(cursor.getInt(cursor.getColumnIndex("id")));

                            if (UtilLanguage.isVietnamese(context)) {
                                appEntry.setName(cursor.getString(cursor.getColumnIndex("name_vi")));
                                appEntry.setDes(cursor.getString(cursor.getColumnIndex("des_vi")));
                            } else {
                                appEntry.setName(cursor.getString(cursor.getColumnIndex("name_en")));
                                appEntry.setDes(cursor.getString(cursor.getColumnIndex("des_en")));
                            }

                            appEntry.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                            // The link joins the base URL, the icon value and the image suffix, so
                            // an icon value of abc ends in abc.png.
                            appEntry.setLinkIcon(DefJalnotiaApp.URL_ICON_APP + appEntry.getIcon() + DefJalnotiaApp.TYPE_IMAGE_ICON_APP);

                            appEntry.setStrpackage(cursor.getString(cursor.getColumnIndex("package")));
                            // The running app is left out, as is a row whose package plus pro
                            // equals the running package; a row with package com.a.b is skipped
                            // when running as com.a.bpro.
                            if (!context.getPackageName().equals(appEntry.getStrpackage())
                                    && !context.getPackageName().equals(appEntry.getStrpackage() + "pro")) {
                                if (!UtilFunction.isAppInstall(context, appEntry.getStrpackage()))
                                    listAppUninstall.add(appEntry);
                                else
                                    listAppInstall.add(appEntry);
                            }

                        }
                    }
                } catch (Exception e) {
                }

                // The cursor is closed before the database, each in its own try, so a failure in
                // one still lets the other run.
                try {
                    if (cursor != null)
                        cursor.close();
                } catch (Exception e) {
                }

                try {
                    db.close();
                } catch (Exception e) {
                }
            }

            if (listAppInstall.size() > 0)
                listAppUninstall.addAll(listAppInstall);
        }

        // Never null: a missing or unopenable file gives an empty list.
        return listAppUninstall;
    }
}
