/*
 * Static entry points that forward each call to one Purchaser stored by SetPurchaser, casting it
 * to BillingBridge every time. SetPurchaser must run first, which the activities do in onCreate;
 * before that each entry point fails with a NullPointerException on the null field. A later
 * SetPurchaser call replaces the target for all entry points at once, since they share the single
 * static field.
 */
package jp.co.prilevia.chronos.purchase;

import purchase.Purchaser;
import app.purchase.billing.BillingBridge;

public final class ChronosPurchaseBridge {
    private static Purchaser _purchaser;

    public static void SetPurchaser(Purchaser purchaser) {
        _purchaser = purchaser;
    }

    public static void _ChronosPurchaseCheckUnverifiedTransaction() {
        ((BillingBridge) _purchaser).checkPurchases();
    }

    /**
     * Differs from _ChronosPurchaseFinishPurchase only by setting cancelOnNotOwned on the bridge
     * before finishTransaction runs.
     */
    public static void _ChronosPurchaseFinishInvalidPurchase(String productId) {
        ((BillingBridge) _purchaser).cancelOnNotOwned = true;
        ((BillingBridge) _purchaser).finishTransaction(productId);
    }

    public static void _ChronosPurchaseFinishPurchase(String productId) {
        ((BillingBridge) _purchaser).finishTransaction(productId);
    }

    public static void _ChronosPurchaseForceConsumePurchases() {
        ((BillingBridge) _purchaser).consumeAllPurchases();
    }

    public static void _ChronosPurchaseInitializeLibrary(String[] productIds, int loggingLevel, String androidKey, String backendURL) {
        ((BillingBridge) _purchaser).initialize(productIds, androidKey, backendURL);
    }

    public static void _ChronosPurchaseInitializeStore(String[] productIds, int storeType) {
        ((BillingBridge) _purchaser).requestProductDetails(productIds);
    }

    public static void _ChronosPurchaseInitiatePurchase(String productId, String payload) {
        ((BillingBridge) _purchaser).purchase(productId, payload);
    }

    public static void _ChronosPurchaseInitiateRestore() {
        ((BillingBridge) _purchaser).restorePurchases();
    }

    /**
     * Both simulate switches only write a field on the bridge; no bridge method is called, so the
     * value matters only to whatever the bridge does later.
     */
    public static void _ChronosPurchaseSetSimulatePurchasingUnavailable(boolean value) {
        ((BillingBridge) _purchaser).purchasingDisabled = value;
    }

    public static void _ChronosPurchaseSetSimulateServiceUnavailable(boolean value) {
        ((BillingBridge) _purchaser).serviceDisabled = value;
    }
}
