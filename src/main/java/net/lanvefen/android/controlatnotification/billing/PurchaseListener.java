package net.lanvefen.android.controlatnotification.billing;

/**
 * Told when a billing step (setup or purchase) has finished.
 */
public interface PurchaseListener {
	void onFinished(PurchaseResult purchaseResult);
}
