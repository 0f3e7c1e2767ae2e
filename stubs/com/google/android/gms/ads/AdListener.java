// Stands in for com.google.android.gms.ads.AdListener of Google Mobile Ads (not served): the
// banner's load callbacks, empty unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
