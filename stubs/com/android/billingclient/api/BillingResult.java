// Stands in for com.android.billingclient.api.BillingResult of Google Play Billing (not served):
// the response code of a billing call (BillingClient.BillingResponseCode).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
