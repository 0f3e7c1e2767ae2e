/*
 * Robolectric tests of the remove-ads screen. Each test builds RemoveAdsActivity, clicks the
 * purchase button and drains the main looper, then checks the pro flag, the texts and the buttons.
 * The static BillingClient.testPurchaseCompletes flag, set in the test body, decides whether the
 * purchase completes. The second test also carries the pro flag into HomeActivity and
 * TopicDetailActivity to check that neither places an ad view.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.englishkids.HomeActivity;
import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.RemoveAdsActivity;
import com.jalnotia.englishkids.TestSupport;
import com.jalnotia.englishkids.TopicDetailActivity;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.jalnotia.englishkids.entry.GeneralEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Static state outlives each test instance; without this reset, a test run after the
        // completing one would start with purchases already completing.
        BillingClient.testPurchaseCompletes = false;
    }

    private RemoveAdsActivity buy() {
        RemoveAdsActivity offer = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        offer.findViewById(R.id.btn_purchase).performClick();
        // Runs whatever the click queued on the paused main looper, so any purchase result is
        // applied before the caller inspects the views.
        shadowOf(Looper.getMainLooper()).idle();
        return offer;
    }

    private static String text(RemoveAdsActivity offer, int id) {
        return ((TextView) offer.findViewById(id)).getText().toString();
    }

    // The offer shows its price; buying through the store stand-in leaves the app unpaid; close closes.
    @Test
    public void buyingThroughTheStoreStandInLeavesTheAppUnpaid() {
        RemoveAdsActivity offer = buy();
        assertFalse(ReferenceControl.isProActive(app));
        // With no completed purchase, the price line still shows the price string and the buy
        // button stays visible.
        assertEquals(app.getString(R.string.price), text(offer, R.id.tv_price));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.btn_purchase).getVisibility());
        offer.findViewById(R.id.img_close).performClick();
        assertTrue(offer.isFinishing());
    }

    // A completed purchase turns pro on, thanks the user, and takes away the remove-ads icon and the banner.
    @Test
    public void completedPurchaseTurnsProOnAndHidesTheAds() {
        BillingClient.testPurchaseCompletes = true;
        RemoveAdsActivity offer = buy();
        assertTrue(ReferenceControl.isProActive(app));
        // After the purchase, the price line carries the thank-you text and the buy button is
        // gone.
        assertEquals(app.getString(R.string.thank_you), text(offer, R.id.tv_price));
        assertEquals(View.GONE, offer.findViewById(R.id.btn_purchase).getVisibility());
        // A fresh instance shows that the pro state holds for a newly created screen, not just for
        // the one that bought.
        RemoveAdsActivity again = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        assertEquals(app.getString(R.string.thank_you_description), text(again, R.id.tv_description));

        // The home and topic screens read the bundled databases, so those are copied into place
        // first.
        TestSupport.copyDatabases();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.ic_proactive).getVisibility());
        GeneralEntry topic = new GeneralEntry();
        topic.setId(1);
        Intent open = new Intent(app, TopicDetailActivity.class).putExtra("EXTRA_CATEFORY_ENTRY", topic);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        // Advances the paused clock a full second, so any delayed ad loading would have had its
        // chance to attach a view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An empty container means no banner was added on either screen.
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.ad_view_container)).getChildCount());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.ad_view_container)).getChildCount());
    }
}
