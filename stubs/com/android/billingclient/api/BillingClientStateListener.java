// Stands in for com.android.billingclient.api.BillingClientStateListener of Google Play Billing
// (not served): told when BillingClient.startConnection is done or the connection is lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
