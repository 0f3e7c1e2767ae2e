// Stands in for com.android.billingclient.api.BillingClient of Google Play Billing (not served),
// with only what RemoveAdsActivity calls. There is no store behind it, so it answers unpaid:
// startConnection succeeds; queryProductDetailsAsync gives a ProductDetails for each product asked
// for (without offer details: the stand-in knows no prices); launchBillingFlow starts
// and then tells the PurchasesUpdatedListener USER_CANCELED with no purchases. Nothing is ever
// owned. After endConnection, queries and flows answer SERVICE_DISCONNECTED. Every listener is
// called on the main thread (posted to the main looper).
//
// Test hook (package-private, so only code in this package, i.e. tests under
// src/test/java/com/android/billingclient/api, can use it): set
//     BillingClient.testPurchaseCompletes = true;
// and every flow launched afterwards completes: the PurchasesUpdatedListener gets OK and one
// Purchase in state PURCHASED for the products of the flow. Set it back to false when done.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    static boolean testPurchaseCompletes = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected = false;

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.onProductDetailsResponse(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), Collections.emptyList()));
            return;
        }
        List<ProductDetails> productDetailsList = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            productDetailsList.add(new ProductDetails(product.productId, null));
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(
                new BillingResult(BillingResponseCode.OK), productDetailsList));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (testPurchaseCompletes) {
            List<String> products = new ArrayList<>();
            for (BillingFlowParams.ProductDetailsParams productDetailsParams : params.productDetailsParamsList) {
                products.add(productDetailsParams.productDetails.productId);
            }
            List<Purchase> purchases = Collections.singletonList(new Purchase(products, Purchase.PurchaseState.PURCHASED));
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK), purchases));
        } else {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
