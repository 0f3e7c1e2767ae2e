package com.jalnotia.englishkids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalnotia.englishkids.common.UtilLanguage;
import com.jalnotia.englishkids.controller.ReferenceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/**
 * Settings: the reminder sound and the language entry. A language is never picked in the
 * settings' own dialog: its callback ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String text(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    // The home menu opens settings; the reminder sound chosen in its dialog is saved and shown
    @Test
    public void homeMenuOpensSettingsWhereTheReminderSoundIsChosen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_setting).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        String[] sounds = settings.getResources().getStringArray(R.array.sound_remind);
        assertEquals(sounds[0], text(settings, R.id.tv_sound_remind));
        settings.findViewById(R.id.ln_sound_remind).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(sounds, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(2);
        assertFalse(dialog.isShowing());
        assertEquals(2, ReferenceControl.getSoundRemind(settings));
        assertEquals(sounds[2], text(settings, R.id.tv_sound_remind));

        settings.findViewById(R.id.ln_sound_remind).performClick();
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    // Settings and UtilLanguage: the entry shows the chosen language, its dialog lists the languages with
    // the saved one checked; the same dialog without a callback saves the picked code and name
    @Test
    public void languageEntryShowsTheChosenLanguageAndAPickIsSaved() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(settings.getString(R.string.language_no_selected), text(settings, R.id.tv_language));

        ReferenceControl.setLanguageCode(RuntimeEnvironment.getApplication(), "fr");
        ReferenceControl.setLanguage(RuntimeEnvironment.getApplication(), "French");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("French", text(settings, R.id.tv_language));
        settings.findViewById(R.id.ln_choose_language).performClick();
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new String[]{"English", "Vietnamese", "Spanish", "French", "Chinese (Simplified)", "Chinese (Traditional)"},
                shadowOf(languages).getItems());
        assertEquals(3, languages.getListView().getCheckedItemPosition());
        languages.dismiss();

        UtilLanguage.chooseLanguage(settings, null, true);
        AlertDialog safe = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(safe).clickOnItem(1);
        assertFalse(safe.isShowing());
        assertEquals("vi", ReferenceControl.getLanguageCode(settings));
        assertEquals("Vietnamese", UtilLanguage.getLanguage(settings));
    }

    // UtilLanguage: on a Chinese device the applied language keeps its country, so it still reads as Chinese
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aChineseDeviceStaysChineseOnceTheLanguageIsApplied() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(Locale.SIMPLIFIED_CHINESE, home.getResources().getConfiguration().locale);
        assertTrue(UtilLanguage.isChinese(home));
    }
}
