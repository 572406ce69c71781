/*
 * Handles the end of billing setup for the settings fragment. On success it either queries the
 * purchase inventory, when built with restore true, or starts the ad-removal purchase flow. Either
 * way, results go to the fragment's own listeners. An unsuccessful result does nothing.
 */
package net.lanvefen.android.controlatnotification.activity;

import android.app.Activity;

import net.lanvefen.android.controlatnotification.billing.PurchaseListener;
import net.lanvefen.android.controlatnotification.billing.PurchaseResult;

class PurchaseCallback implements PurchaseListener {
	final SettingFragment fragment;
	private final boolean restore;

	PurchaseCallback(SettingFragment fragment, boolean restore) {
		this.fragment = fragment;
		this.restore = restore;
	}

	@Override
	public void onFinished(PurchaseResult purchaseResult) {
		if (purchaseResult.isSuccess()) {
			if (restore) {
				fragment.billingHelper.queryInventory(fragment.inventoryListener);
			} else {
				try {
					// Passes request code 10001 and an empty payload; any exception from starting
					// the flow is printed and swallowed.
					fragment.billingHelper.launchPurchaseFlow((Activity) fragment.context, "net.lanvefen.android.controlatnotification_remove_ad", 10001, fragment.purchaseListener, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
