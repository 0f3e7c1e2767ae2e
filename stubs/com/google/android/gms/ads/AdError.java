// Stands in for com.google.android.gms.ads.AdError of Google Mobile Ads (not served): an error
// with a message. The stand-in's ads never fail, so it makes none itself.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
