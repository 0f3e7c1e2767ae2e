package com.jalnotia.englishkids.awabeapp;

import android.content.Context;

import com.jalnotia.englishkids.controller.ReferenceControl;

import java.util.ArrayList;

/**
 * Define static variables for the app list
 *
 */
public class DefJalnotiaApp {

    // MESS ID
    public static final int MESS_ID_GET_LIST_APP_JALNOTIA = 0;
    public static final int MESS_ID_HOME_COPY_JALNOTIA_APP_DB = 1;

    // RESULT CODE
    public static final int RST_CODE_OK = 200;
    public static final int RST_CODE_FAIL_SDCARD = 300;

    // SDCARD
    public static final String SDCARD_FOLDER = "com.jalnotia";
    /**
     * Fallback file name, read only when the resource-named file is absent.
     */
    public static final String SDCARD_JALNOTIA_DB_OLD = "jalnotia_app_v10.db";

    // NUMBER ACTION USE APP
    public static final int NUM_ADS_APP_TO_RATING = 3;

    // NUMBER ACTION USE APP MAX
    public static final int NUM_ADS_APP_TO_RATING_MAX = 4;

    // APP ICON URL
    public static final String URL_ICON_APP = "http://203.0.113.10/dataapp/app/otherapp/icon/";

    // IMAGE TYPE
    public static final String TYPE_IMAGE_ICON_APP = ".png";

    // LIST APP
    public static ArrayList<AppEntry> appList = new ArrayList<>();

    /**
     * Check skip rating app
     *
     * @param context Context
     * @return Boolean
     */
    public static Boolean isSkipRatingApp(Context context) {
        // The rating prompt is skipped when already rated, or when the count is 3 or less or above
        // 4. So it is not skipped only for an unrated app with a count of exactly 4.
        if (ReferenceControl.isRatedApp(context))
            return true;
        else if (ReferenceControl.getNumAdsApp(context) <= NUM_ADS_APP_TO_RATING)
            return true;
        else if (ReferenceControl.getNumAdsApp(context) > NUM_ADS_APP_TO_RATING_MAX)
            return true;
        else
            return false;
    }
}
