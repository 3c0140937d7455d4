/*
 * Per-product state for the purchase bridge. It holds store metadata copied from a Play Billing
 * ProductDetails, purchase data copied from a Purchase, and a numeric state taken from
 * ProductState. Transient fields, such as productType, purchaseToken, payload and the
 * ProductDetails reference, are skipped by Java serialization and by serializers that honour the
 * modifier.
 */
package jp.co.prilevia.chronos.purchase;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import purchase.ProductState;

public final class NativeProduct {
    public final String productId;

    public final transient int productType;

    private String title = "";
    private String description = "";
    private String currencyCode = "";
    private BigDecimal price;
    private String priceString = "";
    private int productState = 0;
    private transient ProductDetails _productDetails = null;

    public String receipt = "";
    public String signature = "";
    public String transactionId = "";
    public transient String purchaseToken = "";
    public transient String payload = "";
    public boolean isAvailable = false;
    public String failureReason = "";

    public NativeProduct(String productId, int productType) {
        this.productId = productId;
        this.productType = productType;
    }

    @NonNull
    private String toBase64String(@NonNull String receipt) {
        // getBytes() uses the platform default charset; the Base64 output is ASCII, so reading it
        // back as UTF-8 is exact, and NO_WRAP keeps it on one line.
        byte[] encodedReceipt = Base64.encode(receipt.getBytes(), Base64.NO_WRAP);
        return new String(encodedReceipt, StandardCharsets.UTF_8);
    }

    /**
     * Calls clear first because clear resets the state to Sale; Cancelled is then written over it.
     */
    public void cancelPending() {
        clear();
        setProductState(ProductState.Cancelled);
    }

    public void clear() {
        failureReason = "";
        signature = "";
        receipt = "";
        transactionId = "";
        purchaseToken = "";
        payload = "";
        setProductState(ProductState.Sale);
    }

    public ProductDetails getProductDetails() {
        return _productDetails;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductState() {
        return productState;
    }

    public void setProductMetadeta(ProductDetails productDetails) {
        _productDetails = productDetails;
        // Keeps only the text before the first " (", so a title "Gems (Sample Game)" becomes
        // "Gems"; a title without that sequence stays whole.
        title = productDetails.getTitle().split(" \\(")[0];
        description = productDetails.getDescription();
        // Requires a one-time product: Play Billing returns null offer details for subscriptions,
        // and these calls would then throw.
        currencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        BigDecimal baseUnits = BigDecimal.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
        // Converts micros to currency units, e.g. 1990000 becomes 1.99; dividing by one million
        // always terminates, so this unscaled divide cannot throw.
        price = baseUnits.divide(BigDecimal.valueOf(1000000L));
        priceString = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    public void setProductState(ProductState state) {
        productState = state.value;
    }

    public void setPurchaseData(Purchase purchase) {
        // Only the original JSON is Base64-encoded; the signature, order ID, token and payload are
        // stored as the Purchase returns them.
        receipt = toBase64String(purchase.getOriginalJson());
        signature = purchase.getSignature();
        transactionId = purchase.getOrderId();
        purchaseToken = purchase.getPurchaseToken();
        payload = purchase.getDeveloperPayload();
    }
}
