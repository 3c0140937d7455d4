package jp.zalvilio.tri;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.co.prilevia.chronos.purchase.ChronosPurchaseBridge;
import jp.co.prilevia.chronos.purchase.ProductDefinition;
import jp.co.prilevia.trinity.UnityFirebaseActivity;

/**
 * Plays the game's part, and no more: the app starts as Android starts it (its Application, then
 * the launcher activity), and the game initialises the purchase plug-in with one consumable per id
 * in the system property "products". What the game receives is printed.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        UnityFirebaseActivity activity = Robolectric.buildActivity(UnityFirebaseActivity.class).setup().get();
        System.out.println("Started " + activity.getApplication().getClass().getName() + " with " + activity.getClass().getName());

        String[] ids = System.getProperty("products", "gems,coins").split(",");
        String[] definitions = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ProductDefinition definition = new ProductDefinition();
            definition.productId = ids[i];
            definitions[i] = new Gson().toJson(definition);
        }
        ChronosPurchaseBridge._ChronosPurchaseInitializeLibrary(definitions, 0, "Purchases", "OnPurchaseResult");
    }
}
