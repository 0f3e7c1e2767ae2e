package com.jalnotia.englishkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.jalnotia.englishkids.adapter.WordAdapter;
import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.database.EnglishKidsDB;
import com.jalnotia.englishkids.entry.GeneralEntry;
import com.jalnotia.englishkids.fragment.FavoriteFragment;
import com.jalnotia.englishkids.receiver.AlarmLearnDailyReceiver;
import com.jalnotia.englishkids.receiver.AlarmReceiverWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static Intent tapIntent(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    // Boot re-arms both alarms; the daily one and the favourite-word one post their notifications
    @Test
    public void bootArmsAlarmsWhoseNotificationsOpenHome() throws Exception {
        TestSupport.copyDatabases();
        TestSupport.recordSounds();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Map<String, ShadowAlarmManager.ScheduledAlarm> byReceiver = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            byReceiver.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm);
        }
        assertEquals(2, byReceiver.size());
        assertEquals(86_400_000L, byReceiver.get(AlarmLearnDailyReceiver.class.getName()).interval);
        assertEquals(14_400_000L, byReceiver.get(AlarmReceiverWord.class.getName()).interval);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        byReceiver.get(AlarmLearnDailyReceiver.class.getName()).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification daily = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.alarm_learn_korean), shadowOf(daily).getContentText().toString());
        assertEquals(HomeActivity.class.getName(), tapIntent(daily).getComponent().getClassName());

        manager.cancelAll();
        byReceiver.get(AlarmReceiverWord.class.getName()).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        // Every word a favourite, so the last ones lie below the screen and the tap has to scroll.
        BookMarkDB db = new BookMarkDB(app);
        EnglishKidsDB topics = new EnglishKidsDB(app, 1);
        for (int topic = 1; topic <= 3; topic++) {
            for (GeneralEntry word : topics.getListPharse(topic)) {
                word.setRemind(true);
                db.addBookmarkEntry(word);
            }
        }
        ArrayList<GeneralEntry> reminders = db.getAllRemindEntry();
        int last = reminders.size() - 1;
        Notification word = null;
        int pos = -1;
        // The alarm picks a word at random: send it until it picks the last one.
        for (int i = 0; i < 1000 && pos != last; i++) {
            byReceiver.get(AlarmReceiverWord.class.getName()).operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            word = notifications.getAllNotifications().get(0);
            pos = tapIntent(word).getIntExtra("EXTRA_PHRASE_ENTRY_POS", -1);
        }
        GeneralEntry picked = reminders.get(pos);
        assertEquals(picked.getWord(), shadowOf(word).getContentTitle().toString());

        // As on a device after a tap: touch mode, so a relayout keeps the scroll, and frames that
        // run only as the clock moves, so the smooth scroll advances and ends. A pending frame holds
        // back the list's data, so every wait moves the clock.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        ShadowChoreographer.setPaused(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tapIntent(word)).setup().get();
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("fragment");
        assertTrue(fragment instanceof FavoriteFragment);
        GridView grid = fragment.requireView().findViewById(R.id.gridview_category);
        TestSupport.waitFor(() -> grid.getAdapter() != null, Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(grid.getLastVisiblePosition() < last);
        TestSupport.waitFor(() -> grid.getFirstVisiblePosition() <= last && last <= grid.getLastVisiblePosition(),
                Duration.ofMillis(100));
        assertEquals(last, ((WordAdapter) grid.getAdapter()).getPosReminder());
        assertEquals("mp3/" + picked.getMp3(), TestSupport.lastSound());
    }

    // Leaving the favourites opened from a reminder before its word plays crashes nothing
    @Test
    public void leavingBeforeTheRemindedWordPlays() throws Exception {
        TestSupport.copyDatabases();
        TestSupport.recordSounds();
        BookMarkDB db = new BookMarkDB(app);
        for (GeneralEntry word : new EnglishKidsDB(app, 1).getListPharse(1)) {
            word.setRemind(true);
            db.addBookmarkEntry(word);
        }
        // A cached sound, so a tap plays it at once.
        File cat = new File(app.getExternalFilesDir(null), "jalnotia.englishkids/mp3/cat.mp3");
        cat.getParentFile().mkdirs();
        cat.createNewFile();
        // As on a device: a released player throws on use, and frames run only as the clock moves.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        ShadowChoreographer.setPaused(true);
        Intent tap = new Intent(app, HomeActivity.class).putExtra("EXTRA_PHRASE_ENTRY_POS", 1);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, tap).setup();
        Fragment fragment = home.get().getSupportFragmentManager().findFragmentByTag("fragment");
        GridView grid = fragment.requireView().findViewById(R.id.gridview_category);
        TestSupport.waitFor(() -> grid.getAdapter() != null, Duration.ofMillis(100));
        // A word tapped before the reminded one plays, 400 ms after the list shows; then the screen is left.
        grid.performItemClick(null, 0, 0);
        assertEquals(cat.toPath().toRealPath().toString(), TestSupport.lastSound());
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, ((WordAdapter) grid.getAdapter()).getPosReminder());
    }

    // A reminder tapped after favourites were removed, so its position is past the list, opens the list
    @Test
    public void reminderPastTheListOpensIt() throws Exception {
        TestSupport.copyDatabases();
        TestSupport.recordSounds();
        GeneralEntry cat = new EnglishKidsDB(app, 1).getListPharse(1).get(0);
        cat.setRemind(true);
        new BookMarkDB(app).addBookmarkEntry(cat);
        Intent tap = new Intent(app, HomeActivity.class).putExtra("EXTRA_PHRASE_ENTRY_POS", 3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("fragment");
        GridView grid = fragment.requireView().findViewById(R.id.gridview_category);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("cat", TestSupport.words(((WordAdapter) grid.getAdapter()).getData()));
        assertEquals(-1, ((WordAdapter) grid.getAdapter()).getPosReminder());
    }
}
