// Stands in for com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback of Google
// Mobile Ads (not served): the interstitial's load callbacks, empty unless overridden.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
