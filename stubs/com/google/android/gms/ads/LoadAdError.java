// Stands in for com.google.android.gms.ads.LoadAdError of Google Mobile Ads (not served): the error
// of a failed load. The stand-in's loads always succeed, so it makes none itself.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
