// Stands in for com.android.billingclient.api.Purchase of Google Play Billing (not served): the
// products a purchase is for and its state. Only BillingClient's test hook makes one.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> products;
    private final int purchaseState;

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    Purchase(List<String> products, int purchaseState) {
        this.products = products;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
