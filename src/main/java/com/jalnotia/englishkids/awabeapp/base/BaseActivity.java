/*
 * Base for plain screens that, when closed while online, show an interstitial ad, a promotion for
 * another app, or the rating prompt. onStart starts the one-time background load of the shared
 * DefJalnotiaApp.appList. initAds records which ad kinds a subclass wants and may begin loading an
 * interstitial. finish calls displayInterstitial to choose what to show. Nothing is shown unless
 * initAds has run, since mInterstitialAd stays null and isShowAdsApp false until then.
 */
package com.jalnotia.englishkids.awabeapp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.awabeapp.AdmodJalnotiaAppActivity;
import com.jalnotia.englishkids.awabeapp.AppEntry;
import com.jalnotia.englishkids.awabeapp.JalnotiaAppController;
import com.jalnotia.englishkids.awabeapp.DefJalnotiaApp;
import com.jalnotia.englishkids.awabeapp.RatingJalnotiaAppActivity;
import com.jalnotia.englishkids.common.AdsUtil;
import com.jalnotia.englishkids.common.GoogleMobileAdsConsentManager;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.common.UtilLanguage;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class BaseActivity extends Activity {
    protected boolean isShowInterstitial = false;
    /**
     * Both flags stay false for pro users, because initAds returns before setting them.
     */
    protected boolean isShowAdsApp = false;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onStart() {
        // The load starts before super.onStart and returns at once if the shared list is already
        // filled.
        getAppList();
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        UtilLanguage.updateLanguage(BaseActivity.this);
        // The initialization callback is empty, so completion is not awaited before a later ad
        // load.
        MobileAds.initialize(this, initializationStatus -> {
        });
    }

    /**
     * Finish this activity
     */
    @Override
    public void finish() {

        if (!UtilFunction.isOnline(this)) {
            super.finish();
            return;
        }

        this.displayInterstitial();
        super.finish();
    }

    /**
     * Get list app
     */
    private void getAppList() {

        if (DefJalnotiaApp.appList != null && !DefJalnotiaApp.appList.isEmpty())
            return;

        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA);

        JalnotiaAppController controller = new JalnotiaAppController(this, new Handler(msg -> {
            WebserviceMess messRst = (WebserviceMess) msg.obj;
            DefJalnotiaApp.appList = (ArrayList<AppEntry>) messRst.getData();

            return false;
        }), mess);
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    protected void initAds(boolean isShowBanner, boolean isShowInterstitial, boolean isShowAdsApp) {
        if (ReferenceControl.isProActive(this)) {
            return;
        }

        this.isShowInterstitial = isShowInterstitial;
        this.isShowAdsApp = isShowAdsApp;

        if (isShowBanner) {
            AdsUtil.addAdMod(BaseActivity.this);
        }

        // Interstitial loading is skipped when not requested; a banner may still have been added
        // above.
        if (!isShowInterstitial) {
            return;
        }

        int random = UtilRandom.random(0, 9);
        // Only a draw of 0 skips loading; every draw of 1 or more requests an ad.
        if (random >= 1) {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "G");
            // npa set to 1 asks for non-personalized ads when the consent manager reports that ads
            // cannot be requested, and G caps the content rating.
            if (!GoogleMobileAdsConsentManager.getInstance(BaseActivity.this).canRequestAds()) {
                extras.putString("npa", "1");
            }

            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            // Loading is asynchronous, so mInterstitialAd is set only when the callback fires, and
            // a finish before then falls through to the promotion path.
            InterstitialAd.load(BaseActivity.this, getString(R.string.admob_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error
                    mInterstitialAd = null;
                }
            });
        }
    }

    public void displayInterstitial() {
        if (ReferenceControl.isProActive(this)) {
            return;
        }

        if (!UtilFunction.isOnline(this)) {
            return;
        }

        // A loaded interstitial takes priority and ends the method, so no promotion or rating
        // follows it.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(BaseActivity.this);
            return;
        }

        if (isShowAdsApp) {
            int random = UtilRandom.random(0, 9);
            // Only draws of 0 or 1 go on to the promotion or rating choice.
            if (random <= 1) {
                AppEntry appEntry = getAppEntryAdmod(this);

                // isSkipRatingApp is false only when the app is unrated and the stored ads count
                // is exactly 4 (above 3 and not above 4); that case always opens the rating
                // prompt. With a count of 2, the promotion app is shown if one exists; otherwise
                // the rating prompt opens if the app is still unrated.
                if (DefJalnotiaApp.isSkipRatingApp(this)) {
                    if (appEntry != null) {
                        Intent intent = new Intent(this, AdmodJalnotiaAppActivity.class);
                        intent.putExtra(AdmodJalnotiaAppActivity.EXTRA_APP_ENTRY, appEntry);
                        startActivity(intent);
                    } else if (!ReferenceControl.isRatedApp(this)) {
                        startActivity(new Intent(this, RatingJalnotiaAppActivity.class));
                    }
                } else {
                    startActivity(new Intent(this, RatingJalnotiaAppActivity.class));
                }
            }
        }
    }

    /**
     * Get the first app that is not installed and not yet shown
     *
     * @param context Context
     * @return AppEntry
     */
    private AppEntry getAppEntryAdmod(Context context) {
        AppEntry appEntry = null;

        if (DefJalnotiaApp.appList != null && !DefJalnotiaApp.appList.isEmpty()) {

            for (AppEntry app : DefJalnotiaApp.appList) {
                boolean isApp = UtilFunction.isAppInstall(context, app.getStrpackage());
                int numPlay = ReferenceControl.getIntValue(context, app.getStrpackage());

                if (!isApp && numPlay < 1) {
                    appEntry = app;
                    break;
                }

            }
        }

        return appEntry;
    }
}
