/*
 * Builds a BillingBridge on create, hands it to ChronosPurchaseBridge for the static Unity calls,
 * and attaches this activity to it. On destroy it ends the billing connection before the Firebase
 * messaging base class shuts down.
 */
package jp.co.prilevia.chronos;

import android.os.Bundle;

import com.google.firebase.MessagingUnityPlayerActivity;

import purchase.Purchaser;
import app.purchase.billing.BillingBridge;

import jp.co.prilevia.chronos.purchase.ChronosPurchaseBridge;

/**
 * Same purchase wiring as ChronosUnityActivity, but on Firebase's MessagingUnityPlayerActivity.
 */
public class ChronosUnityFcmActivity extends MessagingUnityPlayerActivity {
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
				// Nulling the field lets the check above skip a second endConnection if onDestroy
				// runs again.
				bridge.billingClient = null;
			}
		}
		super.onDestroy();
	}
}
