package com.jalnotia.englishkids.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Quản lý quảng cáo Google AdMob (Banner).
 * Tích hợp hiển thị banner theo cấu hình, kiểm tra trạng thái Pro/Online/Orientation.
 * Hỗ trợ cả Activity-level layout và View-level container.
 *
 * <p>Banner chỉ hiển thị khi:
 * <ul>
 *   <li>Activity không null, không phải Pro, và có Internet</li>
 *   <li>Màn hình Portrait HOẶC Landscape + Tablet</li>
 *   <li>Container banner tồn tại trong layout</li>
 * </ul>
 * </p>
 */
public class AdsUtil {

    /**
     * Log tag shared by both overloads, so all banner events can be filtered together in logcat.
     */
    private static final String TAG = "AdMob";

    /**
     * Hiển thị banner AdMod trong Activity-level layout (R.id.ad_view_container).
     * Tự động kiểm tra điều kiện và load banner.
     *
     * @param act Activity cần hiển thị banner
     */
    public static void addAdMod(Activity act) {
        //check condition show banner
        if (act == null || ReferenceControl.isProActive(act)) return;
        // The Pro and offline checks come before any view work, so no AdView is created when no
        // request would be sent.
        if (!UtilFunction.isOnline(act)) return;
        //only show ad on activity with portrait mode
        boolean canShowBanner;
        // Portrait always allows the banner; landscape allows it only when UtilFunction.isTablet
        // is true.
        if (!UtilFunction.isLandScape(act)) {
            canShowBanner = true;
        } else {
            //include tablet
            canShowBanner = UtilFunction.isTablet(act);
        }
        if (!canShowBanner) return;
        // fetch the container.
        String adUnitId = act.getString(R.string.admob_id_banner);
        // An empty banner unit id in resources turns banners off with no code change.
        if (TextUtils.isEmpty(adUnitId)) return;
        FrameLayout container = act.findViewById(R.id.ad_view_container);
        // Layouts without ad_view_container get no banner, and the method returns silently.
        if (container == null) return;
        //create ad view
        final AdView adView = new AdView(act);
        adView.setAdUnitId(adUnitId);
        // fetch the display metrics.
        // calculate the ad size.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float adWidthPixels = displayMetrics.widthPixels;
        // Converts pixels to dp for the adaptive size, e.g. 1080 px at density 3.0 gives 360 dp;
        // the cast truncates, so 1081 px also gives 360.
        int adWidth = (int) (adWidthPixels / density);
        // set ad size.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, adWidth);
        // The AdView needs its size and unit id set before loadAd is called.
        adView.setAdSize(adSize);
        // make request
        Bundle extras = new Bundle();
        // Limits served ads to the G content rating.
        extras.putString("max_ad_content_rating", "G");
        // When the consent manager does not allow ad requests, the request is still sent but
        // flagged with npa=1 for non-personalised ads.
        if (!GoogleMobileAdsConsentManager.getInstance(act).canRequestAds()) {
            extras.putString("npa", "1");
        }
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // set AdListener
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The AdView is attached only after a successful load, so a failed load leaves the
                // container and ad_line untouched. Clearing first keeps repeated calls from
                // stacking banners.
                container.removeAllViews();
                container.addView(adView);
                // Assumes the activity layout also contains R.id.ad_line; a missing view throws
                // NullPointerException here.
                act.findViewById(R.id.ad_line).setVisibility(View.VISIBLE);
                Log.d(TAG, "Banner loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load is only logged and is not retried.
                Log.w(TAG, "Banner failed: " + error.getMessage());
            }
        });
       
        // Posting to the main looper makes loadAd run on the main thread 200 ms later, after this
        // method has already returned.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
                () -> adView.loadAd(request), 200);
    }   
    /**
     * Hiển thị banner AdMod trong View-level container (R.id.ad_view_container).
     * Dùng cho Fragment hoặc custom view nơi container nằm trong root view.
     *
     * @param act Activity context (dùng cho AdMob SDK)
     * @param currentView Root view chứa R.id.ad_view_container
     */
    public static void addAdMod(Activity act, View currentView) {
        //check condition show banner
        if (act == null || currentView == null || ReferenceControl.isProActive(act)) return;
        // Same rules as the Activity overload, but the container and ad_line are looked up under
        // currentView instead of the activity window.
        if (!UtilFunction.isOnline(act)) return;
        //only show ad on activity with portrait mode
        boolean canShowBanner;
        if (!UtilFunction.isLandScape(act)) {
            canShowBanner = true;
        } else {
            //include tablet
            canShowBanner = UtilFunction.isTablet(act);
        }
        if (!canShowBanner) return;
        // fetch the container.
        String adUnitId = act.getString(R.string.admob_id_banner);
        if (TextUtils.isEmpty(adUnitId)) return;
        FrameLayout container = currentView.findViewById(R.id.ad_view_container);
        if (container == null) return;
        //create ad view
        final AdView adView = new AdView(act);
        adView.setAdUnitId(adUnitId);
        // fetch the display metrics.
        // calculate the ad size.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float adWidthPixels = displayMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        // set ad size.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, adWidth);
        adView.setAdSize(adSize);
        // make request
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        if (!GoogleMobileAdsConsentManager.getInstance(act).canRequestAds()) {
            extras.putString("npa", "1");
        }
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // set AdListener
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.removeAllViews();
                container.addView(adView);
                // currentView must contain R.id.ad_line as well as the container.
                currentView.findViewById(R.id.ad_line).setVisibility(View.VISIBLE);
                Log.d(TAG, "Banner loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.w(TAG, "Banner failed: " + error.getMessage());
            }
        });

        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
                () -> adView.loadAd(request), 200);
    }
}
