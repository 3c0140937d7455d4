/*
 * Drives BillingBridge through ChronosPurchaseBridge's static calls, as the game would, against a
 * BillingClient subclass that reports whatever purchases the test places in it. Each answer is the
 * single message Game captured for the call, and product states are read back from the bridge.
 * Cases cover purchase and finish, pending and vanished transactions, restore, refused
 * initialization, calls overlapping a connection that is still starting, and the mapping of store
 * codes to results, states and error strings.
 */
package app.purchase.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import jp.co.prilevia.chronos.purchase.ChronosPurchaseBridge;
import jp.co.prilevia.chronos.purchase.NativeProduct;
import jp.zalvilio.tri.Game;

@RunWith(RobolectricTestRunner.class)
public class BillingBridgeTest {
    /**
     * GEMS uses product type 0, treated as a consumable; PASS uses type 1; type 2 is refused at
     * initialization.
     */
    private static final String GEMS = "{\"productId\":\"gems\",\"productType\":0}";
    private static final String PASS = "{\"productId\":\"pass\",\"productType\":1}";
    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, null);

    /**
     * The store with the purchases that the test paid for: the purchase screen and the query report them.
     * While connecting is set, a connection finishes only when the test calls connected().
     */
    private static final class PaidStore extends BillingClient {
        final List<Purchase> purchases = new ArrayList<>();
        boolean connecting;
        private BillingClientStateListener waiting;

        PaidStore(PurchasesUpdatedListener listener) {
            super(listener);
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Reports the purchases synchronously to the listener passed at construction, which
            // setUp makes the bridge itself, so the purchase is handled before this returns.
            purchasesUpdatedListener.onPurchasesUpdated(OK, new ArrayList<>(purchases));
            return OK;
        }

        @Override
        public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
            listener.onQueryPurchasesResponse(OK, new ArrayList<>(purchases));
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            if (connecting) {
                // Parks the listener, leaving the bridge mid-connection until connected() runs.
                waiting = listener;
            } else {
                super.startConnection(listener);
            }
        }

        /**
         * Needs an earlier startConnection made while connecting was set; otherwise waiting is
         * null and this throws NullPointerException.
         */
        void connected() {
            waiting.onBillingSetupFinished(OK);
        }
    }

    private BillingBridge bridge;
    private PaidStore store;

    @Before
    public void setUp() {
        bridge = new BillingBridge();
        bridge.activity = Robolectric.buildActivity(Activity.class).get();
        store = new PaidStore(bridge);
        bridge.billingClient = store;
        ChronosPurchaseBridge.SetPurchaser(bridge);
    }

    private int initialize(String... definitions) {
        // Passes 0, game object "Game" and method "OnPurchase", and returns the purchaseResult of
        // the one message answering the call.
        return Game.result(() -> ChronosPurchaseBridge._ChronosPurchaseInitializeLibrary(definitions, 0, "Game", "OnPurchase"));
    }

    /**
     * The bridge's receipt is this exact text in Base64, so the test can rebuild the expected
     * value from it.
     */
    private static String purchaseJson(String productId, int state, boolean acknowledged) {
        return "{\"orderId\":\"GPA." + productId + "\",\"productIds\":[\"" + productId + "\"],\"purchaseToken\":\"token-"
                + productId + "\",\"purchaseState\":" + state + ",\"acknowledged\":" + acknowledged + "}";
    }

    private static Purchase purchase(String productId, int state, boolean acknowledged) throws JSONException {
        return new Purchase(purchaseJson(productId, state, acknowledged), "signature-" + productId);
    }

    private int state(String productId) {
        return bridge.findProduct(productId).getProductState();
    }

    @Test
    public void paidConsumableIsPurchasedAndConsumedOnlyWhenTheStoreOwnsIt() throws Exception {
        assertEquals(0, initialize(GEMS));
        store.purchases.add(purchase("gems", Purchase.PurchaseState.PURCHASED, false));
        JsonObject answer = Game.answer(() -> ChronosPurchaseBridge._ChronosPurchaseInitiatePurchase("gems", "player-1"));
        assertEquals(0, answer.get("purchaseResult").getAsInt());
        JsonObject gems = answer.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals(2, gems.get("productState").getAsInt());
        // State 1 is written literally because Purchase.PurchaseState.PURCHASED is 1 in the
        // billing library, which makes this the same text the store reported.
        String receipt = Base64.getEncoder().encodeToString(purchaseJson("gems", 1, false).getBytes(StandardCharsets.UTF_8));
        assertEquals(receipt, gems.get("receipt").getAsString());
        assertEquals("signature-gems", gems.get("signature").getAsString());
        assertEquals("GPA.gems", gems.get("transactionId").getAsString());
        assertEquals("token-gems", bridge.findProduct("gems").purchaseToken);

        answer = Game.answer(() -> ChronosPurchaseBridge._ChronosPurchaseFinishPurchase("gems"));
        // Finishing answers ApiError (-1) with an error code from response code 8, the library's
        // ITEM_NOT_OWNED, and leaves gems Purchased (2); FinishInvalidPurchase then returns it to
        // Sale (0).
        assertEquals(-1, answer.get("purchaseResult").getAsInt());
        assertTrue(answer.get("errorCode").getAsString().startsWith("BillingResponseCode,8"));
        assertEquals(2, state("gems"));
        assertEquals(0, Game.result(() -> ChronosPurchaseBridge._ChronosPurchaseFinishInvalidPurchase("gems")));
        assertEquals(0, state("gems"));
    }

    @Test
    public void checkCancelsVanishedPendingAndRestoreRestoresAcknowledged() throws Exception {
        assertEquals(0, initialize(GEMS, PASS));
        // 2 is the library's PENDING purchase state, reported as ProductState.Pending (8).
        store.purchases.add(purchase("gems", 2, false));
        assertEquals(0, Game.result(() -> ChronosPurchaseBridge._ChronosPurchaseInitiatePurchase("gems", "player-1")));
        assertEquals(8, state("gems"));

        store.purchases.clear();
        store.purchases.add(purchase("pass", Purchase.PurchaseState.PURCHASED, true));
        assertEquals(0, Game.result(ChronosPurchaseBridge::_ChronosPurchaseCheckUnverifiedTransaction));
        // A pending product the store no longer lists becomes Cancelled (3); the acknowledged pass
        // stays at Sale (0) until the restore marks it Restored (9).
        assertEquals(3, state("gems"));
        assertEquals(0, state("pass"));
        assertEquals(0, Game.result(ChronosPurchaseBridge::_ChronosPurchaseInitiateRestore));
        assertEquals(9, state("pass"));
    }

    @Test
    public void initializationRefusesUnsupportedTypesAndRepeats() {
        // One unsupported type fails the whole initialization with -1 and leaves the bridge not
        // ready, so a later call can still initialize; a repeat after success is refused without
        // undoing readiness.
        assertEquals(-1, initialize("{\"productId\":\"box\",\"productType\":2}"));
        assertFalse(bridge.isReady());
        assertEquals(0, initialize(GEMS));
        assertEquals(-1, initialize(GEMS));
        assertTrue(bridge.isReady());
    }

    @Test
    public void callsMadeWhileTheStoreConnectsAreAnsweredAndLeaveTheRunningCallAlone() throws Exception {
        store.connecting = true;
        ChronosPurchaseBridge._ChronosPurchaseInitializeLibrary(new String[] {GEMS}, 0, "Game", "OnPurchase");
        // Game.result demands exactly one message during the call, so the overlapping
        // initialization is answered -1 at once while the first one still waits for connected(),
        // whose answer is 0.
        assertEquals(-1, initialize(GEMS));
        assertEquals(0, Game.result(store::connected));
        assertTrue(bridge.isReady());

        store.purchases.add(purchase("gems", Purchase.PurchaseState.PURCHASED, false));
        ChronosPurchaseBridge._ChronosPurchaseInitiatePurchase("gems", "player-1");
        // The check is refused with -1 without answering or disturbing the waiting purchase, which
        // still ends Purchased (2) once connected() runs.
        assertEquals(-1, Game.result(ChronosPurchaseBridge::_ChronosPurchaseCheckUnverifiedTransaction));
        assertEquals(0, Game.result(store::connected));
        assertEquals(2, state("gems"));

        ChronosPurchaseBridge._ChronosPurchaseInitiatePurchase("gems", "");
        // The empty-payload purchase gets its -1 only when connected() runs, and that failure
        // leaves the bridge ready.
        assertEquals(-1, Game.result(store::connected));
        assertTrue(bridge.isReady());
    }

    @Test
    public void failedConsumeDuringForceConsumeAnswersTheGame() throws Exception {
        assertEquals(0, initialize(GEMS));
        store.purchases.add(purchase("gems", Purchase.PurchaseState.PURCHASED, false));
        // The consume of the owned, unacknowledged gems fails with code 8, and the game gets one
        // answer carrying -1 and that error code.
        JsonObject answer = Game.answer(ChronosPurchaseBridge::_ChronosPurchaseForceConsumePurchases);
        assertEquals(-1, answer.get("purchaseResult").getAsInt());
        assertTrue(answer.get("errorCode").getAsString().startsWith("BillingResponseCode,8"));
    }

    @Test
    public void responseCodesMapToResultsAndStates() {
        // {store code, result of handlePurchaseResult, product state after it, result of toPurchaseResult}
        int[][] cases = {
                {BillingResponseCode.OK, 0, 7, -1},
                {BillingResponseCode.USER_CANCELED, 0, 3, 0},
                {BillingResponseCode.SERVICE_UNAVAILABLE, 5, 0, 5},
                {BillingResponseCode.BILLING_UNAVAILABLE, 4, 0, 4},
                {BillingResponseCode.FEATURE_NOT_SUPPORTED, 0, 7, 4},
                {BillingResponseCode.ITEM_UNAVAILABLE, 0, 7, 1},
                {BillingResponseCode.ERROR, 0, 7, -1},
                {BillingResponseCode.ITEM_ALREADY_OWNED, 6, 0, 6},
                {BillingResponseCode.SERVICE_TIMEOUT, 3, 0, 3},
                {99, 4, 0, -1},
        };
        for (int[] c : cases) {
            BillingResult result = new BillingResult(c[0], null);
            NativeProduct product = new NativeProduct("gems", 0);
            // handlePurchaseResult also sets the product's state and failure reason: USER_CANCELED
            // gives Success (0) with the product Cancelled (3), and unknown code 99 gives
            // PurchasingUnavailable (4) with the product at Sale (0).
            assertEquals("code " + c[0], c[1], bridge.handlePurchaseResult(result, null, product).value);
            assertEquals("code " + c[0], c[2], product.getProductState());
            // failureReason is empty only for OK (0); any other code records
            // "BillingResponseCode," plus the code.
            assertEquals("code " + c[0], c[0] == 0 ? "" : "BillingResponseCode," + c[0], product.failureReason);
            // toPurchaseResult maps on its own: OK, ERROR and unknown 99 give ApiError (-1), while
            // FEATURE_NOT_SUPPORTED becomes PurchasingUnavailable (4).
            assertEquals("code " + c[0], c[3], bridge.toPurchaseResult(result).value);
        }
        // Code 6 with debug message "Server error" becomes "BillingResponseCode,6,Server error",
        // with the message joined after a comma.
        assertEquals("BillingResponseCode,6,Server error", bridge.buildErrorCode(new BillingResult(6, "Server error")));
    }
}
