/*
 * Robolectric tests of the banner, the app-open ad held by MyApplication, the interstitial, and
 * the promo or rating prompt that BaseActivity opens when no interstitial is ready. setUp empties
 * the static app list, sets English and copies the databases, so every test starts from the same
 * state. The helpers open a topic screen, check for a banner, and tally what 200 calls of
 * displayInterstitial start.
 */
package com.jalnotia.englishkids.awabeapp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.jalnotia.englishkids.HomeActivity;
import com.jalnotia.englishkids.MyApplication;
import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.TestSupport;
import com.jalnotia.englishkids.TopicDetailActivity;
import com.jalnotia.englishkids.awabeapp.AdmodJalnotiaAppActivity;
import com.jalnotia.englishkids.awabeapp.AppEntry;
import com.jalnotia.englishkids.awabeapp.DefJalnotiaApp;
import com.jalnotia.englishkids.awabeapp.RatingJalnotiaAppActivity;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.jalnotia.englishkids.entry.GeneralEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DefJalnotiaApp.appList = new ArrayList<>();
        ReferenceControl.setLanguageCode(app, "en");
        TestSupport.copyDatabases();
    }

    @After
    public void tearDown() {
        DefJalnotiaApp.appList = new ArrayList<>();
    }

    /**
     * Opens the topic screen for a GeneralEntry with id 1. The entry is passed under the extra key
     * as the screen reads it.
     */
    private TopicDetailActivity topicScreen() {
        GeneralEntry topic = new GeneralEntry();
        topic.setId(1);
        Intent open = new Intent(app, TopicDetailActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", topic);
        return Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
    }

    /**
     * Runs 300 ms of the main looper first, so any delayed banner setup has run. A banner means
     * the container holds exactly one AdView. The ad line must be visible exactly when a banner is
     * present.
     */
    private static boolean hasBanner(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup container = screen.findViewById(R.id.ad_view_container);
        boolean banner = container.getChildCount() == 1 && container.getChildAt(0) instanceof AdView;
        assertEquals(banner, screen.findViewById(R.id.ad_line).getVisibility() == View.VISIBLE);
        return banner;
    }

    /**
     * Calls displayInterstitial 200 times and drains every intent started after each call. A promo
     * is labeled with its package, for example "promo:com.example.kids.math", and the rating
     * screen as "rating". The result is the set of distinct outcomes, so an empty set means
     * nothing opened in 200 tries.
     */
    private Set<String> prompts(BaseActivity screen) {
        Set<String> opened = new TreeSet<>();
        for (int i = 0; i < 200; i++) {
            screen.displayInterstitial();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                String name = next.getComponent().getClassName();
                opened.add(name.equals(AdmodJalnotiaAppActivity.class.getName())
                        ? "promo:" + ((AppEntry) next.getSerializableExtra(AdmodJalnotiaAppActivity.EXTRA_APP_ENTRY)).getStrpackage()
                        : name.equals(RatingJalnotiaAppActivity.class.getName()) ? "rating" : name);
            }
        }
        return opened;
    }

    // Non-pro screens and the topics fragment get a banner when online, in portrait or on a landscape tablet only.
    @Test
    public void bannerShowsOnlineInPortraitOrOnLandscapeTablets() {
        assertTrue(hasBanner(topicScreen()));
        assertTrue(hasBanner(Robolectric.buildActivity(HomeActivity.class).setup().get()));
        // A phone in landscape gets no banner. An extra-large screen in landscape does.
        RuntimeEnvironment.setQualifiers("land");
        assertFalse(hasBanner(topicScreen()));
        RuntimeEnvironment.setQualifiers("xlarge-land");
        assertTrue(hasBanner(topicScreen()));
        // With the active network set to null the device is offline, and no banner is added.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(hasBanner(topicScreen()));
    }

    // The app-open ad: with none loaded the caller goes on at once and one loads; the next call shows it, releasing on dismissal, which loads the next.
    @Test
    public void appOpenAdIsLoadedThenShownUntilDismissed() {
        MyApplication application = (MyApplication) app;
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // An array lets the lambdas raise the count.
        int[] released = {0};
        // With no ad loaded, the callback runs at once, giving 1, and a load starts.
        application.showAdIfAvailable(screen, () -> released[0]++);
        assertEquals(1, released[0]);
        // Running the looper lets the load finish.
        shadowOf(Looper.getMainLooper()).idle();
        application.showAdIfAvailable(screen, () -> released[0]++);
        application.showAdIfAvailable(screen, () -> released[0]++);
        // While the loaded ad shows, neither call releases its caller, so the count stays 1. After
        // idling the count is 2, one more than before, though two calls were waiting.
        assertEquals(1, released[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, released[0]);

        // Dismissal loaded the next ad, so this call shows it again: 2 until idle, then 3.
        application.showAdIfAvailable(screen, () -> released[0]++);
        assertEquals(2, released[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, released[0]);
    }

    // A loaded interstitial takes the place of the promo when a screen closes; pro users get none.
    @Test
    public void loadedInterstitialIsShownInsteadOfThePromoAndNotForPro() {
        TopicDetailActivity screen = topicScreen();
        // Calls initAds again, up to ten times, until the private field holds an interstitial. The
        // field is read by reflection.
        for (int i = 0; i < 10 && ReflectionHelpers.getField(screen, "mInterstitialAd") == null; i++) {
            screen.initAds(false, true, true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ReflectionHelpers.getField(screen, "mInterstitialAd"));
        TestSupport.waitFor(() -> !DefJalnotiaApp.appList.isEmpty());
        // With an interstitial ready, 200 closings open neither a promo nor the rating screen.
        assertEquals(Set.of(), prompts(screen));

        ReferenceControl.setProActive(app, true);
        TopicDetailActivity pro = topicScreen();
        // Even after ten initAds calls with the pro flag, there is no interstitial, no promo and
        // no banner.
        for (int i = 0; i < 10; i++) {
            pro.initAds(true, true, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ReflectionHelpers.getField(pro, "mInterstitialAd"));
        assertFalse(pro.isShowAdsApp);
        assertFalse(hasBanner(pro));
    }

    // Without an interstitial, some closings promote the first app not installed and not yet shown, else ask for a rating.
    @Test
    public void withoutInterstitialClosingPromotesAnAppOrAsksForRating() {
        TopicDetailActivity screen = topicScreen();
        TestSupport.waitFor(() -> !DefJalnotiaApp.appList.isEmpty());
        // Set by hand, so the closings take the promo path.
        screen.isShowAdsApp = true;
        assertEquals(Set.of("promo:com.example.kids.math"), prompts(screen));
        // Marking Kids Math as shown and installing ABC Kids moves the promo on to Kids Colors.
        ReferenceControl.putIntValue(app, "com.example.kids.math", 1);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.kids.abc";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertEquals(Set.of("promo:com.example.kids.colors"), prompts(screen));
        // At a count of 4 the rating screen replaces the promo, though Kids Colors has not been
        // shown.
        ReferenceControl.setNumAdsApp(app, 4);
        assertEquals(Set.of("rating"), prompts(screen));
        ReferenceControl.setNumAdsApp(app, 0);
        ReferenceControl.putIntValue(app, "com.example.kids.colors", 1);
        // At a count of 0, with every app shown or installed, the rating screen is still opened.
        assertEquals(Set.of("rating"), prompts(screen));
        ReferenceControl.setRatedApp(app, true);
        assertEquals(Set.of(), prompts(screen));
    }
}
