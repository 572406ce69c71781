/*
 * Stand-in for the store's billing service, which is not rebuilt here. It always answers unpaid:
 * setup succeeds, the inventory owns nothing and every purchase ends unpaid. Nothing in the app
 * can make it answer paid.
 */
package net.lanvefen.android.controlatnotification.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class BillingHelper {
	public BillingHelper(Context context) {
	}

	public void startSetup(PurchaseListener listener) {
		listener.onFinished(new PurchaseResult(0, "Setup successful"));
	}

	public void queryInventory(InventoryListener listener) {
		listener.onInventoryFinished(new PurchaseResult(0, "Inventory refreshed"), new ArrayList<String>());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseListener listener, String payload) {
		listener.onFinished(new PurchaseResult(1, "Not paid"));
	}

	/** No store screen is ever started, so no result belongs to this helper. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
