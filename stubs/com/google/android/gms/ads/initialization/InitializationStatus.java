// Stands in for com.google.android.gms.ads.initialization.InitializationStatus of Google Mobile Ads
// (not served): handed to OnInitializationCompleteListener; the app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
