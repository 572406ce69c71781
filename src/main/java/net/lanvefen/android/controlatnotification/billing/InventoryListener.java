package net.lanvefen.android.controlatnotification.billing;

import java.util.List;

/**
 * Told when an inventory query has finished, with the products that the user owns.
 */
public interface InventoryListener {
	void onInventoryFinished(PurchaseResult purchaseResult, List<String> ownedSkus);
}
