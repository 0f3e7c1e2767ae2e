// Stands in for com.google.android.gms.ads.FullScreenContentCallback of Google Mobile Ads (not
// served): what a shown full-screen ad reports, empty unless overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
