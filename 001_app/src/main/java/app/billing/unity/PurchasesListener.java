/*
 * Receives the result of an 'inapp' purchases query and hands the result and list unchanged to its
 * BillingBridge; the bridge makes a new instance for each query.
 */
package app.billing.unity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Listener for the 'in-app' purchases query; passes the result on to the bridge.
 */
public final class PurchasesListener implements PurchasesResponseListener {
  public final BillingBridge owner;
  
  public PurchasesListener(BillingBridge owner)
  {
    this.owner = owner;
  }

    // --- Interface PurchasesResponseListener ---

    /**
     * Listener for queries.
     * @param billingResult The result of the query.
     * @param list The purchases found.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // onPurchasesUpdated is also the bridge's purchase update handler, so the bridge state
        // decides whether a response is sent.
        owner.onPurchasesUpdated(billingResult, list);
    }

}
