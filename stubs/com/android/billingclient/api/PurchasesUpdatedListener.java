// Stands in for com.android.billingclient.api.PurchasesUpdatedListener of Google Play Billing (not
// served): told how a purchase flow ended; purchases may be null.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
