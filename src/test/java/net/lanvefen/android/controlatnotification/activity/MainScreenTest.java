/*
 * Checks the launcher screen through AppHost: the control list in its saved order, the panel it
 * asks the service to post, the help dialog shown on first launch only, and the help dialog's
 * buttons. One button reopens the launcher on the setting tab with the pay dialog, and another
 * opens the maker's apps page.
 */
package net.lanvefen.android.controlatnotification.activity;

import static net.lanvefen.android.controlatnotification.AppHost.app;
import static net.lanvefen.android.controlatnotification.AppHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import net.lanvefen.android.controlatnotification.AppHost;
import net.lanvefen.android.controlatnotification.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void launchListsControlsInSavedOrderAndPostsPanel() {
		// With order 2,0,1,3,4,5 the first row is control 2, Bluetooth, shown with its on icon.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString("control_item_order", "2,0,1,3,4,5").commit();
		ListView list = launch(null).findViewById(R.id.control_list);
		assertEquals(6, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bluetooth", ((TextView) row.findViewById(R.id.control_item_title)).getText().toString());
		assertEquals("Turns Bluetooth on or off", ((TextView) row.findViewById(R.id.control_item_message)).getText().toString());
		assertEquals(R.drawable.ic_appwidget_settings_bluetooth_on_holo,
				shadowOf(((ImageView) row.findViewById(R.id.control_item_icon)).getDrawable()).getCreatedFromResId());

		// Launching only asks for the service; runServices starts it so that the panel gets
		// posted.
		AppHost.runServices();
		assertNotNull(AppHost.panel());
	}

	@Test
	public void helpDialogShowsOncePerVersion() {
		launch(null);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		// The help text is the first item of the dialog's list and must start with the app name
		// and version.
		String text = String.valueOf(help.getListView().getAdapter().getItem(0));
		assertTrue(text, text.startsWith("Quick Controls 1.0") && text.contains("appsblog.example"));
		// A second launch shows no new dialog, so the shown-dialog count stays at 1.
		launch(null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void removeAdOpensSettingTabWithPayDialog() {
		launch(null);
		// The help dialog's negative button starts the launcher with the tab and pay extras, and
		// launching that intent runs openTab.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.settle();
		MainActivity settings = launch(shadowOf(app()).getNextStartedActivity());
		assertEquals("tab_spec_setting", ((TabHost) settings.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertEquals("Remove the ads with a one-time purchase?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void moreAppsOpensTheMakersApps() {
		launch(null);
		// The neutral button is the one that opens the apps page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.settle();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://appsblog.example", intent.getDataString());
	}
}
