/*
 * Drives the notification panel end to end. Each test sends a boot broadcast, which AppHost turns
 * into receiver runs and a service start, then reads the posted panel and presses its columns.
 * Control ids are 0 Wi-Fi, 1 Data, 2 Bluetooth, 3 GPS, 4 Sync and 5 Bright, as the reversed order
 * in the first test shows. States are checked through each column's accessibility text, with a
 * fresh panel read after every step because panel() inflates the notification's current views.
 */
package net.lanvefen.android.controlatnotification;

import static net.lanvefen.android.controlatnotification.AppHost.app;
import static net.lanvefen.android.controlatnotification.AppHost.broadcast;
import static net.lanvefen.android.controlatnotification.AppHost.describe;
import static net.lanvefen.android.controlatnotification.AppHost.panel;
import static net.lanvefen.android.controlatnotification.AppHost.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.lanvefen.android.controlatnotification.activity.MainActivity;
import net.lanvefen.android.controlatnotification.service.ServiceMain;

/**
 * The Settings.Secure shadow makes the GPS state follow LocationManager's shadow, which the
 * location test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.LocationService.class)
public class PanelTest {
	/**
	 * Resets static caches before each test and destroys the running service after it.
	 */
	@Rule
	public final AppHost host = new AppHost();

	private static void boot() {
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
	}

	@Test
	public void panelShowsSixControlsInSavedOrder() {
		// The order lists control ids by position, so position 0 holds control 5 (Bright) and
		// position 5 holds control 0 (Wi-Fi).
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString("control_item_order", "5,4,3,2,1,0").commit();
		boot();
		View panel = panel();
		int[] titles = { R.id.text_pos0, R.id.text_pos1, R.id.text_pos2, R.id.text_pos3, R.id.text_pos4, R.id.text_pos5 };
		String[] expected = { "Bright", "Sync", "GPS", "Bluetooth", "Data", "Wi-Fi" };
		for (int i = 0; i < 6; i++) {
			assertEquals(expected[i], ((TextView) panel.findViewById(titles[i])).getText().toString());
		}
		// Wi-Fi starts enabled here, so its column shows the on text, icon and indicator.
		assertEquals("Wi-Fi on", String.valueOf(panel.findViewById(R.id.btn_pos5).getContentDescription()));
		assertEquals(R.drawable.ic_appwidget_settings_wifi_on_holo,
				shadowOf(((ImageView) panel.findViewById(R.id.img_pos5)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.appwidget_settings_ind_on_c_holo,
				shadowOf(((ImageView) panel.findViewById(R.id.ind_pos5)).getDrawable()).getCreatedFromResId());

		// The panel's settings button opens the launcher activity.
		panel.findViewById(R.id.btn_settings).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wifiButtonSwitchesWifiAndPanelFollowsState() {
		boot();
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		press(panel(), 0);
		// The switch happens at once, but the column shows the change in progress until the state
		// broadcast arrives.
		assertFalse(wifi.isWifiEnabled());
		assertEquals("Wi-Fi turning off", describe(panel(), 0));
		broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		assertEquals("Wi-Fi off", describe(panel(), 0));
	}

	@Test
	public void bluetoothButtonSwitchesBluetoothAndPanelFollowsState() {
		// Bluetooth is turned off before boot so the panel starts in the off state.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		boot();
		assertEquals("Bluetooth off", describe(panel(), 2));
		press(panel(), 2);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals("Bluetooth turning on", describe(panel(), 2));
		broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		assertEquals("Bluetooth on", describe(panel(), 2));
	}

	@Test
	public void syncButtonSwitchesMasterSync() {
		boot();
		// The starting value is read rather than assumed, and only the flip caused by a press is
		// checked.
		boolean before = ContentResolver.getMasterSyncAutomatically();
		press(panel(), 4);
		assertEquals(!before, ContentResolver.getMasterSyncAutomatically());
		assertEquals(before ? "Sync off" : "Sync on", describe(panel(), 4));
	}

	@Test
	public void brightnessButtonCyclesAndOutsideChangesRefreshPanel() {
		ContentResolver resolver = app().getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		// 102 in manual mode reads as half; four presses go full, auto, low and back to half,
		// which leaves the level at 102 again.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 102);
		boot();
		assertEquals("Brightness half", describe(panel(), 5));
		String[] cycle = { "Brightness full", "Brightness auto", "Brightness low", "Brightness half" };
		for (String state : cycle) {
			press(panel(), 5);
			assertEquals(state, describe(panel(), 5));
		}
		assertEquals(102, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));

		// Changed from outside the app, with no press and no service run: only settling lets the
		// brightness observer refresh the panel.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
		AppHost.settle();
		assertEquals("Brightness full", describe(panel(), 5));
	}

	@Test
	public void mobileDataButtonShowsUnknownStateWhereHiddenApiIsMissing() {
		boot();
		// No state broadcast follows, so the column stays in the turning-off state.
		press(panel(), 1);
		assertEquals("Mobile data turning off", describe(panel(), 1));
	}

	@Test
	public void locationButtonOpensSettingsAndPanelFollowsGps() {
		LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		boot();
		assertEquals("GPS off", describe(panel(), 3));
		// A press does not switch GPS; it opens the location settings, and the column changes only
		// after the provider change broadcast.
		press(panel(), 3);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		broadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		assertEquals("GPS on", describe(panel(), 3));
	}

	@Test
	public void bootHonoursUseControlSetting() throws InterruptedException {
		boot();
		assertNotNull(panel());
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("setting_use_control", false).commit();
		// The second boot, with the setting off, must remove the panel and leave the service in
		// state 1002.
		boot();
		assertNull(panel());
		assertEquals(1002, ServiceMain.serviceState);
		// a stopped service leaves no command thread behind
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Each thread named after the package gets five seconds to end and must then be dead.
			if ("net.lanvefen.android.controlatnotification".equals(thread.getName())) {
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
	}
}
