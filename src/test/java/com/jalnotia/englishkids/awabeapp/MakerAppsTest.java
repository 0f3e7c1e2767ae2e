/*
 * Robolectric tests of the screen that lists the other apps, the promo that opens when the home
 * screen closes, the rating screen and the rule for when rating is asked. Every test starts from
 * an empty static DefJalnotiaApp.appList and English, and the default locale is put back
 * afterwards. Which apps count as installed is decided by packages put into Robolectric's package
 * manager through install. The started intents are read one at a time through nextScreen, so each
 * assertion looks at the next screen the code opened.
 */
package com.jalnotia.englishkids.awabeapp;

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
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.englishkids.HomeActivity;
import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.TestSupport;
import com.jalnotia.englishkids.controller.ReferenceControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mivavo.lib.common.UtilStorage;

@RunWith(RobolectricTestRunner.class)
public class MakerAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken when the test instance is made, so tearDown can put the default locale back after a
     * test switches language.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // appList is static and filled by the code under test. Emptying it here makes the waitFor
        // checks on a non-empty list wait for this test's own load.
        DefJalnotiaApp.appList = new ArrayList<>();
        ReferenceControl.setLanguageCode(app, "en");
    }

    @After
    public void tearDown() {
        DefJalnotiaApp.appList = new ArrayList<>();
        Locale.setDefault(locale);
    }

    /**
     * Registers the package with Robolectric's package manager, so the app treats it as installed.
     * The first test shows this as "Open" instead of "Install".
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Builds one "name:button text" string per adapter row, such as "Kids Math:Open". getView gets
     * a null convertView, so each row is inflated anew.
     */
    private List<String> shownApps(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView install = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_install);
            rows.add(((AppEntry) list.getAdapter().getItem(i)).getName() + ":" + install.getText());
        }
        return rows;
    }

    /**
     * Takes the next started intent off the queue, so each call uses up one. An explicit intent
     * gives its short class name, such as ".awabeapp.RatingJalnotiaAppActivity". Any other intent
     * gives its data URI, such as a market link. No intent gives null.
     */
    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getShortClassName() : next.getDataString();
    }

    // The list comes from the bundled app database, copied on first use: not installed first, in weight order, global apps only.
    @Test
    public void appListIsCopiedOnFirstUseAndListsAppsToInstallFirst() {
        // Installed before the screen opens, so this app must come last and show "Open".
        install("com.example.kids.math");
        assertNull(UtilStorage.getCacheFile(app, DefJalnotiaApp.SDCARD_FOLDER, app.getString(R.string.sdcard_jalnotia_db_new)));
        ListView list = Robolectric.buildActivity(JalnotiaAppActivity.class).setup().get().findViewById(R.id.list_app);
        // The adapter is set some time after setup, so the test waits for it before counting rows.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertNotNull(UtilStorage.getCacheFile(app, DefJalnotiaApp.SDCARD_FOLDER, app.getString(R.string.sdcard_jalnotia_db_new)));
        assertEquals(List.of("ABC Kids:Install", "Kids Colors:Install", "Kids Math:Open"), shownApps(list));
        // Row 0 is ABC Kids, so clicking its button must start that app's market link.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_install).performClick();
        assertEquals("market://details?id=com.example.kids.abc", nextScreen());

        // Only the language changes here. The Vietnamese list has four rows where the English one
        // has three, so which apps are listed depends on the language.
        ReferenceControl.setLanguageCode(app, "vi");
        ListView vi = Robolectric.buildActivity(JalnotiaAppActivity.class).setup().get().findViewById(R.id.list_app);
        TestSupport.waitFor(() -> vi.getAdapter() != null);
        assertEquals(List.of("Bé học chữ cái:Install", "Truyện cổ tích:Install", "Bé tô màu:Install", "Bé học toán:Open"), shownApps(vi));
    }

    // Leaving home promotes the first app not installed and not yet shown; the promo counts its showing; pro or offline users get no promo.
    @Test
    public void leavingHomePromotesTheFirstAppNotInstalledAndNotYetShown() {
        TestSupport.copyDatabases();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(() -> !DefJalnotiaApp.appList.isEmpty());
        // Finishing the home screen is what starts the promo. The same call is repeated below for
        // each new condition.
        home.finish();
        Intent promo = shadowOf(app).getNextStartedActivity();
        assertEquals(AdmodJalnotiaAppActivity.class.getName(), promo.getComponent().getClassName());
        // Opened with the very intent home started, so it carries the app entry extra.
        Activity shown = Robolectric.buildActivity(AdmodJalnotiaAppActivity.class, promo).setup().get();
        assertEquals("Kids Math", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        // Showing the promo sets that package's own counter to 1 and the total promo count to 1.
        assertEquals(1, ReferenceControl.getIntValue(app, "com.example.kids.math"));
        assertEquals(1, ReferenceControl.getNumAdsApp(app));
        shown.findViewById(R.id.tv_install).performClick();
        assertEquals("market://details?id=com.example.kids.math", nextScreen());
        assertTrue(shown.isFinishing());

        // Kids Math has been shown once and ABC Kids is now installed. Both are passed over, so
        // the next promo is Kids Colors.
        install("com.example.kids.abc");
        home.finish();
        AppEntry next = (AppEntry) shadowOf(app).getNextStartedActivity().getSerializableExtra(AdmodJalnotiaAppActivity.EXTRA_APP_ENTRY);
        assertEquals("com.example.kids.colors", next.getStrpackage());

        // A pro user who has not rated gets the rating screen instead of a promo. After rating,
        // nothing opens.
        ReferenceControl.setProActive(app, true);
        home.finish();
        assertEquals(".awabeapp.RatingJalnotiaAppActivity", nextScreen());
        ReferenceControl.setRatedApp(app, true);
        home.finish();
        assertNull(nextScreen());
        ReferenceControl.setProActive(app, false);
        // A null active network makes the device offline, and then nothing opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.finish();
        assertNull(nextScreen());

        // Opened without an app entry, the promo finishes at once and does not raise the count.
        assertTrue(Robolectric.buildActivity(AdmodJalnotiaAppActivity.class).setup().get().isFinishing());
        assertEquals(1, ReferenceControl.getNumAdsApp(app));
    }

    // Rating sets "rated" and opens the store, cancel sets it too, later and the fan page leave it; back does not close.
    @Test
    public void ratingButtonsSetRatedOrLeaveIt() {
        // Each row holds a button id, the expected "rated" flag, and the expected next screen,
        // which is null when nothing opens.
        Object[][] cases = {{R.id.tv_remind_later, false, null}, {R.id.tv_facebook, false, "fb://page/0000000000000000"},
                {R.id.tv_cancel, true, null}, {R.id.tv_rating, true, "market://details?id=" + app.getPackageName()}};
        for (Object[] c : cases) {
            ReferenceControl.setRatedApp(app, false);
            Activity rating = Robolectric.buildActivity(RatingJalnotiaAppActivity.class).setup().get();
            // Back must leave the rating screen open. Only the buttons close it.
            rating.onBackPressed();
            assertFalse(rating.isFinishing());
            rating.findViewById((Integer) c[0]).performClick();
            assertTrue(rating.isFinishing());
            assertEquals(c[1], ReferenceControl.isRatedApp(app));
            assertEquals(c[2], nextScreen());
        }
    }

    // The rating prompt is skipped once rated, and unless exactly four promos were shown.
    @Test
    public void ratingIsAskedOnlyAfterExactlyFourPromosWhileUnrated() {
        // The two arrays line up by index. Only a count of 4 gives false, which is the one count
        // where rating is not skipped.
        int[] counts = {0, 3, 4, 5};
        boolean[] skip = {true, true, false, true};
        for (int i = 0; i < counts.length; i++) {
            ReferenceControl.setNumAdsApp(app, counts[i]);
            assertEquals("count " + counts[i], skip[i], DefJalnotiaApp.isSkipRatingApp(app));
        }
        ReferenceControl.setRatedApp(app, true);
        assertTrue(DefJalnotiaApp.isSkipRatingApp(app));
    }
}
