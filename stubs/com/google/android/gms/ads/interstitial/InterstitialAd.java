// Stands in for com.google.android.gms.ads.interstitial.InterstitialAd of Google Mobile Ads (not
// served): load posts a new blank ad to InterstitialAdLoadCallback.onAdLoaded on the main thread;
// show shows nothing, so the ad is over at once. (The app sets no FullScreenContentCallback on
// interstitials, so the stand-in has none to tell.)
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
    }
}
