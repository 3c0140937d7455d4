package jp.zalvilio.tri;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.purchase.billing.BillingBridge;
import jp.co.prilevia.chronos.purchase.ChronosPurchaseBridge;

/**
 * The game's side in tests: what it received (the Unity stand-in logs each message as
 * "gameObject.method message") and the purchaser that the app registered for its calls.
 */
public final class Game {

    public static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs one call and returns the one answer that the game got for it. */
    public static JsonObject answer(Runnable call) {
        int before = messages().size();
        call.run();
        List<String> messages = messages();
        assertEquals("messages for one call", before + 1, messages.size());
        String message = messages.get(before);
        return JsonParser.parseString(message.substring(message.indexOf(' ') + 1)).getAsJsonObject();
    }

    public static int result(Runnable call) {
        return answer(call).get("purchaseResult").getAsInt();
    }

    public static BillingBridge purchaser() throws ReflectiveOperationException {
        Field field = ChronosPurchaseBridge.class.getDeclaredField("_purchaser");
        field.setAccessible(true);
        return (BillingBridge) field.get(null);
    }
}
