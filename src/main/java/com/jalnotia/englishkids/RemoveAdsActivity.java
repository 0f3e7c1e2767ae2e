/*
 * Sells the one-time "pro" product through the Play Billing client and records a completed
 * purchase in ReferenceControl. onCreate shapes the window as a dialog 90% of the screen wide. If
 * pro is already stored, it shows the thank-you state at once; otherwise it connects the billing
 * client. A successful connection leads to queryProduct, which fills productDetails, and
 * launchPurchase needs those details before it can start a flow. onPurchasesUpdated receives the
 * flow's outcome, stores pro and switches to the thank-you state. onDestroy closes the connection.
 */
package com.jalnotia.englishkids;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.controller.ReferenceControl;

import java.util.Collections;
import java.util.List;

/**
 * Dialog-style screen selling the one-time "pro" product, which removes the ads. A completed
 * purchase is the only thing that turns pro on.
 */
public class RemoveAdsActivity extends Activity {
    /**
     * The same id is used to query the product details and to recognise the bought product among
     * purchase results.
     */
    public static final String PRODUCT_ID = "pro";

    TextView tvPrice;
    TextView tvDescription;
    TextView btnPurchase;
    private BillingClient billingClient;
    /**
     * Stays null until queryProduct succeeds; while it is null, launchPurchase returns without
     * doing anything.
     */
    private ProductDetails productDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_remove_ads);
        // Passing 0.90 gives 90% of the screen width, and the height follows the content.
        getWindow().setLayout(UtilFunction.getSreenWidth(this, 0.90), WindowManager.LayoutParams.WRAP_CONTENT);
        // Makes the window background transparent, so only the layout's own drawing shows around
        // the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvPrice = findViewById(R.id.tv_price);
        tvDescription = findViewById(R.id.tv_description);
        btnPurchase = findViewById(R.id.btn_purchase);
        findViewById(R.id.img_close).setOnClickListener(v -> finish());

        // When pro is already bought, no billing client is built and billingClient stays null,
        // which onDestroy checks for.
        if (ReferenceControl.isProActive(this)) {
            showThankYou();
            return;
        }

        // The button works once the store has described the product; until then tv_price keeps
        // the price from resources.
        btnPurchase.setOnClickListener(v -> launchPurchase());
        // Results of any flow started from this client arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this::onPurchasesUpdated).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other setup result leaves productDetails null, so the purchase button stays
                // inert.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProduct();
                }
            }

            // A lost connection is not retried here, so a product that was not yet queried stays
            // unavailable on this screen.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryProduct() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()))
                .build();
        // The billing callback may run off the main thread, so the result is handled on the UI
        // thread before any view is touched.
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> runOnUiThread(() -> {
            // A failed query or an empty list keeps productDetails null.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
                return;
            }
            productDetails = productDetailsList.get(0);
            // When no one-time offer is present, the price text from resources stays.
            ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
            if (offer != null) {
                tvPrice.setText(offer.getFormattedPrice());
            }
        }));
    }

    private void launchPurchase() {
        if (productDetails == null) {
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()))
                .build();
        billingClient.launchBillingFlow(this, params);
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow changes nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        // Each purchase that names "pro" and is in the PURCHASED state turns pro on; a purchase in
        // any other state is skipped.
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(PRODUCT_ID)
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                ReferenceControl.setProActive(this, true);
                showThankYou();
            }
        }
    }

    /**
     * Replaces the price and description with the thank-you texts and hides the button. It serves
     * both an already stored pro and a fresh purchase.
     */
    private void showThankYou() {
        tvPrice.setText(R.string.thank_you);
        tvDescription.setText(R.string.thank_you_description);
        btnPurchase.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // billingClient is null when onCreate returned early because pro was already active.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
