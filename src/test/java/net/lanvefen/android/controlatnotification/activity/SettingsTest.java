/*
 * Exercises the setting tab by tapping its rows as a user would: switching the control
 * notification off and on, a failed purchase, and, under the PaidStore shadow, a purchase that
 * succeeds and is restored on a later launch. Dialogs are driven through their buttons, and
 * AppHost settles between steps.
 */
package net.lanvefen.android.controlatnotification.activity;

import static net.lanvefen.android.controlatnotification.AppHost.app;
import static net.lanvefen.android.controlatnotification.AppHost.launch;
import static net.lanvefen.android.controlatnotification.AppHost.panel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import net.lanvefen.android.controlatnotification.AppHost;
import net.lanvefen.android.controlatnotification.R;
import net.lanvefen.android.controlatnotification.billing.BillingHelper;
import net.lanvefen.android.controlatnotification.billing.InventoryListener;
import net.lanvefen.android.controlatnotification.billing.PurchaseListener;
import net.lanvefen.android.controlatnotification.billing.PurchaseResult;
import net.lanvefen.android.controlatnotification.controls.ControlUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Must equal the product id that SettingFragment looks for in the owned list.
	 */
	private static final String SKU = "net.lanvefen.android.controlatnotification_remove_ad";

	/** The store as a paying user sees it; it lives among the tests alone. */
	@Implements(BillingHelper.class)
	public static class PaidStore {
		/**
		 * Static so it outlives one activity: a later launch's inventory query finds what an
		 * earlier purchase added, and the paid test clears it first.
		 */
		static final List<String> owned = new ArrayList<>();

		@Implementation
		public void queryInventory(InventoryListener listener) {
			// Hands the listener a copy, so later purchases do not change the list it got.
			listener.onInventoryFinished(new PurchaseResult(0, "Inventory refreshed"), new ArrayList<>(owned));
		}

		@Implementation
		public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
				PurchaseListener listener, String payload) {
			owned.add(sku);
			// Reports success at once, with no purchase screen, so no activity result is needed.
			listener.onFinished(new PurchaseResult(0, "Paid"));
		}
	}

	@Rule
	public final AppHost host = new AppHost();

	/** Taps a row of the setting tab. */
	private static void tap(Activity activity, String key) {
		// Finds the row by comparing each list item with the preference object itself, then clicks
		// it through the list so that the preference's own click and change handling runs.
		SettingFragment fragment = (SettingFragment) activity.getFragmentManager().findFragmentById(R.id.setting_container);
		ListView list = fragment.getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == fragment.findPreference(key)) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
			}
		}
		AppHost.settle();
	}

	private static AlertDialog press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		AppHost.settle();
		// Returns the newest dialog: the one the click opened, or the same one if it opened none.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void useControlSettingHidesAndShowsPanel() {
		Activity activity = launch(null);
		AppHost.runServices();
		assertNotNull(panel());
		// Each tap flips the checkbox, and runServices then carries out the stop or start that the
		// tap asked for.
		tap(activity, "setting_use_control");
		AppHost.runServices();
		assertNull(panel());
		tap(activity, "setting_use_control");
		AppHost.runServices();
		assertNotNull(panel());
	}

	@Test
	public void buyingFromTheUnpaidStandInEndsUnpaid() {
		Activity activity = launch(null);
		// Without PaidStore the purchase fails, and the failure dialog adds the result's message
		// to its text.
		tap(activity, "setting_remove_ad");
		AlertDialog result = press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("The purchase was not completed: Not paid", shadowOf(result).getMessage().toString());
		assertFalse(ControlUtils.isAdRemoved(app()));
	}

	@Test
	@Config(shadows = PaidStore.class)
	public void paidPurchaseRemovesAdsAndIsRestored() {
		PaidStore.owned.clear();
		Activity activity = launch(null);
		assertFalse(ControlUtils.isAdRemoved(app()));
		tap(activity, "setting_remove_ad");
		// The pay dialog's buy button runs the purchase, and its success stores ad_removed.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ControlUtils.isAdRemoved(app()));
		tap(activity, "setting_help");
		// With ads removed, the help dialog hides its negative button.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		// Dropping the flag and launching again makes the fragment restore it from the inventory.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().remove("ad_removed").commit();
		launch(null);
		assertTrue(ControlUtils.isAdRemoved(app()));
	}
}
