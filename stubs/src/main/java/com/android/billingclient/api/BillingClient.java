// Stand-in for the Play Billing client (com.android.billingclient.api.BillingClient). The store
// can't be had here, so the client answers as a store that knows every product asked for and where
// nothing is paid. Each listener is called before the call returns.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** The library's documented response codes. */
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    protected final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected = false;

    protected BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, null));
    }

    public void endConnection() {
        connected = false;
    }

    /** Every product asked for is known: its id is its title, and its one-time offer costs nothing. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productId, "",
                    new ProductDetails.OneTimePurchaseOfferDetails(0L, "USD")));
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, null), details);
    }

    /** The buyer leaves the purchase screen without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "The buyer left without paying."), null);
        return new BillingResult(BillingResponseCode.OK, null);
    }

    /** Nothing is paid for, so the list is empty. */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, null), new ArrayList<>());
    }

    /** Nothing is paid for, so no purchase is owned. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(
                new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "The item is not owned."), params.purchaseToken);
    }
}
