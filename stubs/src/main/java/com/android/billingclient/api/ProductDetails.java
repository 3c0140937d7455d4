// Stand-in for the Play Billing client library (com.android.billingclient.api); see BillingClient.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    public ProductDetails(String productId, String title, String description,
                          OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    /** Only one-time products are sold here: there are no subscription offers. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    public interface SubscriptionOfferDetails {
        String getOfferToken();
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        public OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        /**
         * Formats the micros here in US style, so 1500000 micros of USD gives $1.50 and the stub's
         * 0 gives $0.00; the real library returns the store's own text.
         */
        public String getFormattedPrice() {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(priceCurrencyCode));
            return format.format(priceAmountMicros / 1000000.0);
        }

        /** The price in millionths of a unit. */
        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
