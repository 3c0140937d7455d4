// Stand-in for the Play Billing client library's purchase (com.android.billingclient.api.Purchase).
// It is read from its JSON: orderId, productIds, purchaseToken, purchaseState (a PurchaseState
// value), acknowledged and developerPayload. The unpaid store makes none; tests build paid ones.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    /** The original JSON. */
    public String c() {
        return originalJson;
    }

    /** The signature. */
    public String g() {
        return signature;
    }

    /** The order id. */
    public String b() {
        return json.optString("orderId");
    }

    /** The purchase token. */
    public String f() {
        return getPurchaseToken();
    }

    /** The developer payload. */
    public String a() {
        return json.optString("developerPayload");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }
}
