// Stands in for com.google.android.ump.ConsentInformation of the User Messaging Platform (Google's
// consent SDK, not served): whether ads may be requested with the consent gathered so far.
package com.google.android.ump;

public interface ConsentInformation {

    boolean canRequestAds();
}
