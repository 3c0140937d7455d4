/*
 * Checks ChronosPurchaseBridge's static calls with the activity that registers the purchaser in
 * place, expecting each call to answer the game with exactly one message. Also checks that
 * NativeProduct serializes a trimmed title and a price from micros while leaving its private
 * purchase data out of the JSON.
 */
package jp.co.prilevia.chronos.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.billingclient.api.ProductDetails;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import jp.co.prilevia.trinity.UnityFirebaseActivity;
import jp.zalvilio.tri.Game;

@RunWith(RobolectricTestRunner.class)
public class ChronosPurchaseBridgeTest {
    private static final String[] PRODUCTS = {
            "{\"productId\":\"gems\",\"productType\":0}", "{\"productId\":\"coins\",\"productType\":0}"};

    @Test
    public void eachCallAnswersTheGame() {
        // Setting up the activity registers its purchaser; a purchase before initialization is
        // still answered, with -1.
        Robolectric.buildActivity(UnityFirebaseActivity.class).setup();
        assertEquals(-1, Game.result(() -> ChronosPurchaseBridge._ChronosPurchaseInitiatePurchase("gems", "player-1")));

        JsonObject answer = Game.answer(() -> ChronosPurchaseBridge._ChronosPurchaseInitializeLibrary(PRODUCTS, 0, "Game", "OnPurchase"));
        assertEquals(0, answer.get("purchaseResult").getAsInt());
        JsonArray products = answer.getAsJsonArray("products");
        assertEquals(2, products.size());
        for (int i = 0; i < 2; i++) {
            JsonObject product = products.get(i).getAsJsonObject();
            // Each listed product comes back available, titled with its own productId.
            assertEquals(product.get("productId"), product.get("title"));
            assertEquals(true, product.get("isAvailable").getAsBoolean());
        }
        assertEquals(0, Game.result(() -> ChronosPurchaseBridge._ChronosPurchaseInitializeStore(PRODUCTS, 0)));

        answer = Game.answer(() -> ChronosPurchaseBridge._ChronosPurchaseInitiatePurchase("gems", "player-1"));
        assertEquals(0, answer.get("purchaseResult").getAsInt());
        // The purchaseResult and the product's state are separate: the call answers Success (0)
        // while gems reads Cancelled (3).
        assertEquals(3, answer.getAsJsonArray("products").get(0).getAsJsonObject().get("productState").getAsInt());
        // An empty payload is refused with -1, and so is finishing a productId that was never
        // initialized.
        assertEquals(-1, Game.result(() -> ChronosPurchaseBridge._ChronosPurchaseInitiatePurchase("gems", "")));

        assertEquals(0, Game.result(() -> ChronosPurchaseBridge._ChronosPurchaseFinishPurchase("gems")));
        assertEquals(-1, Game.result(() -> ChronosPurchaseBridge._ChronosPurchaseFinishPurchase("unknown")));
        assertEquals(0, Game.result(() -> ChronosPurchaseBridge._ChronosPurchaseFinishInvalidPurchase("coins")));
        assertEquals(0, Game.result(ChronosPurchaseBridge::_ChronosPurchaseInitiateRestore));
        assertEquals(0, Game.result(ChronosPurchaseBridge::_ChronosPurchaseCheckUnverifiedTransaction));
        assertEquals(0, Game.result(ChronosPurchaseBridge::_ChronosPurchaseForceConsumePurchases));

        // Simulation flags override initialization: purchasing-unavailable gives
        // PurchasingUnavailable (4); it is cleared before service-unavailable is set, so the
        // second call isolates ServiceUnavailable (5).
        ChronosPurchaseBridge._ChronosPurchaseSetSimulatePurchasingUnavailable(true);
        assertEquals(4, Game.result(() -> ChronosPurchaseBridge._ChronosPurchaseInitializeStore(PRODUCTS, 0)));
        ChronosPurchaseBridge._ChronosPurchaseSetSimulatePurchasingUnavailable(false);
        ChronosPurchaseBridge._ChronosPurchaseSetSimulateServiceUnavailable(true);
        assertEquals(5, Game.result(() -> ChronosPurchaseBridge._ChronosPurchaseInitializeStore(PRODUCTS, 0)));
    }

    @Test
    public void productKeepsTitleBeforeAppNameAndPriceFromMicros() {
        NativeProduct product = new NativeProduct("gems", 0);
        // The title "Gems (My Game)" must serialize as "Gems", the part before the parenthesized
        // app name, and 1200000000 price micros become 1200 (micros divided by 1,000,000) in JPY.
        product.setProductMetadeta(new ProductDetails("gems", "Gems (My Game)", "A pile of gems",
                new ProductDetails.OneTimePurchaseOfferDetails(1200000000L, "JPY")));
        product.purchaseToken = "token";
        product.payload = "payload";

        JsonObject json = new Gson().toJsonTree(product).getAsJsonObject();
        assertEquals("Gems", json.get("title").getAsString());
        assertEquals(new BigDecimal(1200), json.get("price").getAsBigDecimal());
        assertEquals("JPY", json.get("currencyCode").getAsString());
        // These four fields must stay out of the JSON sent to the game, so the store details,
        // token and payload never leave the product.
        for (String transientField : new String[] {"productType", "_productDetails", "purchaseToken", "payload"}) {
            assertFalse(transientField, json.has(transientField));
        }
    }
}
