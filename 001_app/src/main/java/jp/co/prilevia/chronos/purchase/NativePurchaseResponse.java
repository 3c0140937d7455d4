/*
 * Outcome record for a purchase call: a PurchaseResult stored as its int value, the products
 * involved, and an error code string.
 */
package jp.co.prilevia.chronos.purchase;

import java.util.List;

import purchase.PurchaseResult;

public final class NativePurchaseResponse {
    private int purchaseResult = 0;
    private List<NativeProduct> products = null;
    private String errorCode = "";

    public void clear() {
        // Uses -1 rather than the field default 0, so a cleared response is distinguishable from a
        // freshly built one.
        purchaseResult = -1;
        products = null;
        errorCode = "";
    }

    public int getPurchaseResult() {
        return purchaseResult;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setProducts(List<NativeProduct> products) {
        this.products = products;
    }

    public void setPurchaseResult(PurchaseResult value) {
        purchaseResult = value.value;
    }
}
