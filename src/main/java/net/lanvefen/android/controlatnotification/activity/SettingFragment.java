/*
 * Runs the setting tab: switching the control notification, opening help, and buying ad removal.
 * Whenever it is created without the ad_removed flag, it starts a billing helper to restore an
 * earlier purchase. A successful purchase, or an inventory that lists the remove-ad product,
 * stores the flag and drops the remove-ad row. The helper lives until onDestroy disposes of it,
 * and MainActivity reads it to pass on purchase-screen results.
 */
package net.lanvefen.android.controlatnotification.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import java.util.List;

import net.lanvefen.android.controlatnotification.R;
import net.lanvefen.android.controlatnotification.billing.BillingHelper;
import net.lanvefen.android.controlatnotification.billing.InventoryListener;
import net.lanvefen.android.controlatnotification.billing.PurchaseListener;
import net.lanvefen.android.controlatnotification.billing.PurchaseResult;
import net.lanvefen.android.controlatnotification.controls.ControlUtils;
import net.lanvefen.android.controlatnotification.service.ServiceMain;

/**
 * The setting tab. It also runs the remove-ad purchase: its own purchase and inventory results
 * store ad_removed.
 */
public class SettingFragment extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		PurchaseListener, InventoryListener {
	Context context;
	BillingHelper billingHelper;
	InventoryListener inventoryListener;
	PurchaseListener purchaseListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		inventoryListener = this;
		purchaseListener = this;
		addPreferencesFromResource(R.xml.settings);
		findPreference("setting_use_control").setOnPreferenceChangeListener(this);
		findPreference("setting_help").setOnPreferenceClickListener(this);
		findPreference("setting_remove_ad").setOnPreferenceClickListener(this);

		if (ControlUtils.isAdRemoved(context)) {
			hideRemoveAd();
		} else {
			// Restores a purchase made earlier.
			startBilling(true);
		}
	}

	@Override
	public void onDestroy() {
		disposeBilling();
		super.onDestroy();
	}

	/**
	 * Setup reports to a PurchaseCallback bound to this fragment; restore is true when called from
	 * onCreate.
	 */
	void startBilling(boolean restore) {
		billingHelper = new BillingHelper(context);
		billingHelper.startSetup(new PurchaseCallback(this, restore));
	}

	void disposeBilling() {
		if (billingHelper != null) {
			billingHelper.dispose();
			// Clearing the field makes a second call do nothing and makes MainActivity skip the
			// helper once it is gone.
			billingHelper = null;
		}
	}

	void showPayDialog() {
		new AlertDialog.Builder(context)
				.setMessage(R.string.dialog_message_pay)
				.setPositiveButton(R.string.dialog_button_buy, new ResetDialogListener(this))
				.setNegativeButton(R.string.dialog_button_cancel, new CancelDialogListener(this))
				.show();
	}

	private void hideRemoveAd() {
		Preference removeAd = findPreference("setting_remove_ad");
		// The row is already gone after its first removal, for example when both the inventory
		// restore and a purchase succeed, so later calls skip it.
		if (removeAd != null) {
			getPreferenceScreen().removePreference(removeAd);
		}
	}

	private void storeAdRemoved() {
		// commit writes synchronously, so the flag is stored before this method returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("ad_removed", true).commit();
		hideRemoveAd();
	}

	// Shows or hides the notification as ReceiverBoot does.
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only setting_use_control has this listener, so newValue is its Boolean; returning true
		// lets the preference keep the new value.
		if ((Boolean) newValue) {
			ControlUtils.startMainService(context);
		} else {
			ServiceMain.sendCommand(101);
			ControlUtils.stopMainService(context);
		}
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Only the help and remove-ad rows have this listener, so any other key is the remove-ad
		// row.
		if ("setting_help".equals(preference.getKey())) {
			ControlUtils.showHelpDialog(context, true);
		} else {
			showPayDialog();
		}
		return true;
	}

	// The purchase flow's result.
	@Override
	public void onFinished(PurchaseResult purchaseResult) {
		if (purchaseResult.isSuccess()) {
			storeAdRemoved();
			new AlertDialog.Builder(context)
					.setMessage(R.string.dialog_message_paid)
					.setPositiveButton(R.string.dialog_button_close, new CloseDialogListener(this))
					.show();
		} else {
			// Retry reuses the buy button's listener; the result's message is placed into the
			// dialog text.
			new AlertDialog.Builder(context)
					.setMessage(getString(R.string.dialog_message_unpaid, purchaseResult.getMessage()))
					.setPositiveButton(R.string.dialog_button_retry, new ResetDialogListener(this))
					.setNegativeButton(R.string.dialog_button_ignore, new IgnoreDialogListener(this))
					.show();
		}
	}

	@Override
	public void onInventoryFinished(PurchaseResult purchaseResult, List<String> ownedSkus) {
		// The owned list is read only when the query succeeded; a failed query leaves the flag as
		// it was.
		if (purchaseResult.isSuccess()
				&& ownedSkus.contains("net.lanvefen.android.controlatnotification_remove_ad")) {
			storeAdRemoved();
		}
	}
}
