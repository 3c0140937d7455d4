/*
 * Checks the app's start-up path: the application class and its stored context, the launcher
 * activity showing the Unity player, and that both UnityFirebaseActivity and
 * ChronosUnityFcmActivity register a BillingBridge bound to themselves. That bridge's billing
 * connection ends when the activity is destroyed.
 */
package jp.zalvilio.tri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.purchase.billing.BillingBridge;
import jp.co.prilevia.chronos.ChronosUnityFcmActivity;
import jp.co.prilevia.chronos.purchase.ChronosPurchaseBridge;
import jp.co.prilevia.trinity.UnityFirebaseActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsUnityAndRegistersItsPurchaser() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EntryApplication);
        // EntryApplication keeps itself in the static mContext, which must be the very application
        // instance.
        assertSame(RuntimeEnvironment.getApplication(), EntryApplication.mContext);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("jp.zalvilio.tri");
        assertEquals(UnityFirebaseActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<UnityFirebaseActivity> controller = Robolectric.buildActivity(UnityFirebaseActivity.class, launch).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertRegistersPurchaserAndEndsItsConnection(controller);
    }

    @Test
    public void fcmActivityRegistersItsPurchaser() throws Exception {
        assertRegistersPurchaserAndEndsItsConnection(Robolectric.buildActivity(ChronosUnityFcmActivity.class).setup());
    }

    private static void assertRegistersPurchaserAndEndsItsConnection(ActivityController<? extends Activity> controller) throws Exception {
        // The purchaser is read by reflection from ChronosPurchaseBridge's private static
        // _purchaser field, and it must belong to the activity just built.
        BillingBridge bridge = Game.purchaser();
        assertSame(controller.get(), bridge.activity);
        // An empty definition list still initializes successfully and leaves the billing client
        // connected.
        assertEquals(0, Game.result(() -> ChronosPurchaseBridge._ChronosPurchaseInitializeLibrary(new String[0], 0, "Game", "OnPurchase")));
        BillingClient client = bridge.billingClient;
        assertTrue(client.isReady());

        controller.destroy();
        // Destroying the activity drops the bridge's client and ends its connection, so the saved
        // reference is no longer ready.
        assertNull(bridge.billingClient);
        assertFalse(client.isReady());
    }
}
