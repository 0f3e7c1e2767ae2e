/*
 * Static getters and setters over one private SharedPreferences file, each bound to one key
 * constant. Reads return a fixed default when a key was never written, for example level 1, false
 * for the flags and 0 for the counters. Writes go through apply(), which updates the in-memory
 * values at once and writes to disk in the background, so a read right after a set sees the new
 * value.
 */
package com.jalnotia.englishkids.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnotia.englishkids.R;

/**
 * The app's saved settings and counters, in its SharedPreferences.
 */
public class ReferenceControl {
    private static final String PREFS_NAME = "englishkids_settings";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_LANGUAGE_CODE = "language_code";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_SOUND_UK = "sound_uk";
    private static final String KEY_SPEAKER_ERROR = "speaker_error";
    private static final String KEY_RATED_APP = "rated_app";
    private static final String KEY_NUM_ADS_APP = "num_ads_app";
    private static final String KEY_SOUND_REMIND = "sound_remind";
    private static final String KEY_PRO_ACTIVE = "pro_active";

    /**
     * Each call fetches the preferences again; Android caches one instance per file name, so every
     * caller shares the same state.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The name of the chosen language, or the "no language selected" text.
     */
    public static String getLanguage(Context context) {
        // The default is read from resources on each call, so it follows the locale of the context
        // passed in.
        return getPreferences(context).getString(KEY_LANGUAGE, context.getString(R.string.language_no_selected));
    }

    public static void setLanguage(Context context, String language) {
        getPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * The chosen language code; "" while none was chosen.
     */
    public static String getLanguageCode(Context context) {
        return getPreferences(context).getString(KEY_LANGUAGE_CODE, "");
    }

    public static void setLanguageCode(Context context, String languageCode) {
        getPreferences(context).edit().putString(KEY_LANGUAGE_CODE, languageCode).apply();
    }

    public static int getLevel(Context context) {
        // The level starts at 1 until one is stored.
        return getPreferences(context).getInt(KEY_LEVEL, 1);
    }

    public static void setLevel(Context context, int level) {
        getPreferences(context).edit().putInt(KEY_LEVEL, level).apply();
    }

    public static boolean isSoundUK(Context context) {
        return getPreferences(context).getBoolean(KEY_SOUND_UK, false);
    }

    public static void setSoundUK(Context context, boolean soundUK) {
        getPreferences(context).edit().putBoolean(KEY_SOUND_UK, soundUK).apply();
    }

    public static boolean isSpeakerError(Context context) {
        return getPreferences(context).getBoolean(KEY_SPEAKER_ERROR, false);
    }

    public static void setSpeakerError(Context context, boolean speakerError) {
        getPreferences(context).edit().putBoolean(KEY_SPEAKER_ERROR, speakerError).apply();
    }

    public static boolean isRatedApp(Context context) {
        return getPreferences(context).getBoolean(KEY_RATED_APP, false);
    }

    public static void setRatedApp(Context context, boolean ratedApp) {
        getPreferences(context).edit().putBoolean(KEY_RATED_APP, ratedApp).apply();
    }

    public static int getNumAdsApp(Context context) {
        return getPreferences(context).getInt(KEY_NUM_ADS_APP, 0);
    }

    public static void setNumAdsApp(Context context, int numAdsApp) {
        getPreferences(context).edit().putInt(KEY_NUM_ADS_APP, numAdsApp).apply();
    }

    /**
     * The index of the chosen reminder sound in the sound_remind array.
     */
    public static int getSoundRemind(Context context) {
        return getPreferences(context).getInt(KEY_SOUND_REMIND, 0);
    }

    public static void setSoundRemind(Context context, int soundRemind) {
        getPreferences(context).edit().putInt(KEY_SOUND_REMIND, soundRemind).apply();
    }

    /**
     * Generic int access for keys chosen by callers, and a missing key reads as 0. A caller key
     * equal to one of the constants above shares that setting's value.
     */
    public static int getIntValue(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void putIntValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * True once "pro" (no ads) has been bought.
     */
    public static boolean isProActive(Context context) {
        return getPreferences(context).getBoolean(KEY_PRO_ACTIVE, false);
    }

    /**
     * The flag lives only in this local file, so clearing the app's data turns it off again.
     */
    public static void setProActive(Context context, boolean proActive) {
        getPreferences(context).edit().putBoolean(KEY_PRO_ACTIVE, proActive).apply();
    }
}
