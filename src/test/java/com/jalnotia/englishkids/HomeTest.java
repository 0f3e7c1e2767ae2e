/*
 * Robolectric tests of HomeActivity: the drawer, the menu items, the fragment choice, the
 * remove-ads and notification prompts, and the alarms. setUp copies the bundled databases before
 * each launch. settle steps the paused clock and the drawer's scroller so that drawer opening and
 * closing can finish. startedScreens drains every intent started on the application and names each
 * one by component class, else data URI, else action. Each call empties that shared queue, so a
 * test polling for a name looks only at starts made since its last poll.
 */
package com.jalnotia.englishkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jalnotia.englishkids.awabeapp.JalnotiaAppActivity;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.jalnotia.englishkids.fragment.LearnplayFragment;
import com.jalnotia.englishkids.fragment.TopicFragment;
import com.jalnotia.englishkids.receiver.AlarmLearnDailyReceiver;
import com.jalnotia.englishkids.receiver.AlarmReceiverWord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.copyDatabases();
    }

    private static void settle(DrawerLayout drawer) {
        // Forty 16 ms frames advance 640 ms in all; computeScroll moves the drawer's scroller
        // forward each frame, as a draw pass otherwise would.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private List<String> startedScreens() {
        List<String> screens = new ArrayList<>();
        // Drains the queue until it is empty, so each start is reported once.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Explicit intents give their class name, the rating intent its market URI, and the
            // share chooser its action.
            screens.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getData() != null ? next.getDataString() : next.getAction());
        }
        return screens;
    }

    private Object shownFragment(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    // The menu icon opens and closes the side menu, icon in step; menu items start their screens after their delay.
    @Test
    public void menuIconTogglesTheDrawerAndMenuItemsStartTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The icon state changes only in the drawer listener on open or close, so it is checked
        // after settle.
        home.findViewById(R.id.ic_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(MaterialMenuDrawable.IconState.ARROW, home.helper.getState());
        home.findViewById(R.id.ic_menu).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(MaterialMenuDrawable.IconState.BURGER, home.helper.getState());

        // Maps each menu item to the name startedScreens should report: the rating item expects a
        // market URI for this package, and share expects the chooser action.
        Map<Integer, String> items = new HashMap<>();
        items.put(R.id.menu_fav, FavoriteActivity.class.getName());
        items.put(R.id.menu_setting, SettingActivity.class.getName());
        items.put(R.id.menu_app_jalnotia, JalnotiaAppActivity.class.getName());
        items.put(R.id.menu_rating, "market://details?id=" + app.getPackageName());
        items.put(R.id.menu_share, Intent.ACTION_CHOOSER);
        for (Map.Entry<Integer, String> item : items.entrySet()) {
            // The drawer is reopened on each round because tapping an item closes it, as the next
            // check asserts.
            home.findViewById(R.id.ic_menu).performClick();
            settle(drawer);
            home.findViewById(item.getKey()).performClick();
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // The screen starts after a delay, so it is polled rather than read at once.
            TestSupport.waitFor(() -> startedScreens().contains(item.getValue()));
        }
    }

    // Topics / learn & play switch the fragment and save the level, which the next launch opens.
    @Test
    public void menuSwitchesFragmentsAndTheSavedLevelChoosesTheFirstOne() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(shownFragment(home) instanceof TopicFragment);
        home.findViewById(R.id.menu_learnplay).performClick();
        TestSupport.waitFor(() -> shownFragment(home) instanceof LearnplayFragment);
        // Learn & play saves level 2, which makes the second launch below open that fragment
        // first.
        assertEquals(2, ReferenceControl.getLevel(home));

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(shownFragment(again) instanceof LearnplayFragment);
        again.findViewById(R.id.menu_topic).performClick();
        TestSupport.waitFor(() -> shownFragment(again) instanceof TopicFragment);
        // Topics saves level 1 in turn.
        assertEquals(1, ReferenceControl.getLevel(again));
    }

    // Non-pro users get the remove-ads icon, and after a second either the remove-ads screen or the notification question.
    @Test
    public void removeAdsIconOpensItsScreenForNonProUsers() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View icon = home.findViewById(R.id.ic_proactive);
        // Users are not pro by default, so the icon shows.
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // startedScreens also removes this start from the queue, so the later check sees only what
        // the delayed prompt started.
        assertEquals(List.of(RemoveAdsActivity.class.getName()), startedScreens());

        // Two seconds covers the one-second delay before the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        boolean removeAds = startedScreens().contains(RemoveAdsActivity.class.getName());
        // Exactly one of the two happens: the remove-ads screen starts or a dialog appears.
        assertNotEquals(removeAds, ShadowDialog.getLatestDialog() != null);
    }

    // Pro users have no remove-ads icon or screen; they are asked about notifications, and OK opens the settings.
    @Test
    public void proUsersAreAskedAboutNotificationsInsteadOfRemovingAds() {
        // Pro is stored before launch so that HomeActivity reads it during setup.
        ReferenceControl.setProActive(app, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.ic_proactive).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(startedScreens().contains(RemoveAdsActivity.class.getName()));

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // OK closes the dialog and starts the notification settings for this package.
        ask.findViewById(R.id.btn_ok).performClick();
        assertFalse(ask.isShowing());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    // The daily reminder (every day) and the favourite-word reminder (every 4 hours) are set.
    @Test
    public void launchSetsTheDailyAndFavouriteWordAlarms() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Map<String, Long> intervals = new HashMap<>();
        // Every scheduled alarm must be RTC_WAKEUP; keying the map by receiver class lets the two
        // alarms be compared regardless of order.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            intervals.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm.getIntervalMs());
        }
        Map<String, Long> expected = new HashMap<>();
        // 86 400 000 ms is 24 hours, and 14 400 000 ms is 4 hours.
        expected.put(AlarmLearnDailyReceiver.class.getName(), 86_400_000L);
        expected.put(AlarmReceiverWord.class.getName(), 14_400_000L);
        assertEquals(expected, intervals);
    }
}
