/*
 * Manages app-open ads for the whole app: onCreate builds one AppOpenAdManager, and activities
 * reach it through loadAd and showAdIfAvailable. The manager holds at most one loaded ad, and
 * flags stop a second load or show while one is in progress. A loaded ad counts as available for 4
 * hours after it loads. Showing uses the ad up: when it is dismissed or fails to show, the ad is
 * dropped, the listener is called and a new load starts. When no ad is ready, the listener is
 * called at once and a load starts, so the caller moves on either way.
 */
package com.jalnotia.englishkids;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.jalnotia.englishkids.common.GoogleMobileAdsConsentManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class MyApplication extends Application {
   private AppOpenAdManager appOpenAdManager;

   private class AppOpenAdManager {

      private static final String LOG_TAG = "AppOpenAdManager";
      private static final String AD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/9257395921";
      private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
      private AppOpenAd appOpenAd = null;
      private boolean isLoadingAd = false;
      private boolean isShowingAd = false;
      private long loadTime = 0;

      public AppOpenAdManager(MyApplication myApplication) {
      }

      /**
       * Compares milliseconds since loadTime with numHours times 3,600,000; for 4 hours the limit
       * is 14,400,000 ms. Before any load, loadTime is 0, so the result is false, but
       * isAdAvailable checks for a null ad first.
       */
      private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
         long dateDifference = (new Date()).getTime() - this.loadTime;
         long numMilliSecondsPerHour = 3600000;
         return (dateDifference < (numMilliSecondsPerHour * numHours));
      }

      public boolean isAdAvailable() {
         // An ad older than 4 hours counts as unavailable, which also lets loadAd fetch a fresh
         // one in its place.
         return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
      }

      public void loadAd(Context context) {
         // Do not load ad if there is an unused ad or one is already loading.
         if (isLoadingAd || isAdAvailable()) {
            return;
         }
         // Set before the asynchronous load so calls made while it runs return early; both load
         // callbacks clear it.
         isLoadingAd = true;
         Bundle extras = new Bundle();
         extras.putString("max_ad_content_rating", "G");
         // When the consent manager reports that ads cannot be requested, the "npa" flag is added
         // to the AdMob network extras alongside the G content rating.
         if (!GoogleMobileAdsConsentManager.getInstance(context.getApplicationContext()).canRequestAds()) {
            extras.putString("npa", "1");
         }

         AdRequest request = new AdRequest.Builder()
               .addNetworkExtrasBundle(AdMobAdapter.class, extras)
               .build();
         AppOpenAd.load(
               context, AD_UNIT_ID, request,new AppOpenAd.AppOpenAdLoadCallback() {
                  @Override
                  public void onAdLoaded(AppOpenAd ad) {
                     Log.d(LOG_TAG, "Ad was loaded.");
                     appOpenAd = ad;
                     isLoadingAd = false;
                     // Timestamp used by the 4-hour expiry check.
                     loadTime = (new Date()).getTime();
                  }

                  @Override
                  public void onAdFailedToLoad(LoadAdError loadAdError) {
                     Log.d(LOG_TAG, loadAdError.getMessage());
                     // No ad is stored, so the next loadAd or showAdIfAvailable call tries again.
                     isLoadingAd = false;
                  }
               }
         );
      }

      public void showAdIfAvailable(
            final Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
         if (isShowingAd) {
            Log.d(LOG_TAG, "The app open ad is already showing.");
            return;
         }
         // The listener still fires so the caller is never left waiting for an ad that is not
         // there, and a load starts for the next attempt.
         if (!isAdAvailable()) {
            Log.d(LOG_TAG, "The app open ad is not ready yet.");
            onShowAdCompleteListener.onShowAdComplete();
            loadAd(activity);
            return;
         }
         appOpenAd.setFullScreenContentCallback(
               new FullScreenContentCallback() {
                  @Override
                  public void onAdDismissedFullScreenContent() {
                     Log.d(LOG_TAG, "Ad dismissed fullscreen content.");
                     // An ad is shown once; clearing it makes isAdAvailable false, so the loadAd
                     // that follows is not skipped.
                     appOpenAd = null;
                     isShowingAd = false;
                     onShowAdCompleteListener.onShowAdComplete();
                     loadAd(activity);
                  }

                  @Override
                  public void onAdFailedToShowFullScreenContent(AdError adError) {
                     Log.d(LOG_TAG, adError.getMessage());
                     appOpenAd = null;
                     isShowingAd = false;
                     onShowAdCompleteListener.onShowAdComplete();
                     loadAd(activity);
                  }

                  @Override
                  public void onAdShowedFullScreenContent() {
                     Log.d(LOG_TAG, "Ad showed fullscreen content.");
                  }
               });
         // Set before show so a second call while the ad is on screen returns at the first check.
         isShowingAd = true;
         appOpenAd.show(activity);
      }
   }

   public static final String TEST_DEVICE_HASHED_ID = "";

   @Override
   public void onCreate() {
      super.onCreate();
      appOpenAdManager = new AppOpenAdManager(this);
   }

   /** Interface definition for a callback to be invoked when an app open ad is complete. */
   public interface OnShowAdCompleteListener {
      void onShowAdComplete();
   }

   /** Request an ad. */
   public void loadAd(Activity activity) {
      appOpenAdManager.loadAd(activity);
   }

   /** Shows the ad if one is available. Pass in the listener used when the ad is complete. */
   public void showAdIfAvailable(
         final Activity activity,
         OnShowAdCompleteListener onShowAdCompleteListener) {
      appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
   }
}
