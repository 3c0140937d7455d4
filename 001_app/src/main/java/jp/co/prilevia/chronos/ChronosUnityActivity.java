/*
 * Unity player activity that builds a BillingBridge as its Purchaser on first create and registers
 * it with the static ChronosPurchaseBridge. On destroy it ends the bridge's billing client
 * connection before the base class tears down.
 */
package jp.co.prilevia.chronos;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import purchase.Purchaser;
import app.purchase.billing.BillingBridge;

import jp.co.prilevia.chronos.purchase.ChronosPurchaseBridge;

public class ChronosUnityActivity extends UnityPlayerActivity {
	private Purchaser _purchaser = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (_purchaser == null) {
			_purchaser = new BillingBridge();
			ChronosPurchaseBridge.SetPurchaser(_purchaser);
		}
		((BillingBridge) _purchaser).activity = this;
	}

	@Override
	public void onDestroy() {
		if (_purchaser != null) {
			BillingBridge bridge = (BillingBridge) _purchaser;
			com.android.billingclient.api.BillingClient billingClient = bridge.billingClient;
			if (billingClient != null) {
				billingClient.endConnection();
				bridge.billingClient = null;
			}
		}
		super.onDestroy();
	}
}
