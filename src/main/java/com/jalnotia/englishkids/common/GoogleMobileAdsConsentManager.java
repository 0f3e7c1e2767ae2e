/*
 * Lazily creates one shared wrapper around the User Messaging Platform's ConsentInformation and
 * answers canRequestAds from it.
 */
package com.jalnotia.englishkids.common;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Single place the ad code asks whether ads may be requested with the user's consent.
 */
public class GoogleMobileAdsConsentManager {
    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * The context given on the first call is the one used; later calls get the same instance and
     * their context is ignored.
     */
    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    /**
     * Delegates to the consent state as last updated by the UMP SDK.
     */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }
}
