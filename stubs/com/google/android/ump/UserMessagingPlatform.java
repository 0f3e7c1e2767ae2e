// Stands in for com.google.android.ump.UserMessagingPlatform of the User Messaging Platform
// (Google's consent SDK, not served): getConsentInformation only. The stand-in has no consent form
// and gathers no consent, so the ConsentInformation it gives never allows requesting ads.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return () -> false;
    }
}
