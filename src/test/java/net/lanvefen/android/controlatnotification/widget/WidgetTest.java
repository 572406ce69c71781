/*
 * Robolectric tests for the home-screen widget served by AppWidgetControlProvider: each one acts
 * on the app (a press, a system broadcast, a settings write, a disable broadcast) and then reads
 * the widget's view or the content resolver. The WidgetHost shadow sends any provider-wide update
 * to every widget id that provider has, so the single view captured in setUp picks up later
 * refreshes. Controls are read by position in that view: position 0 is the Wi-Fi control and
 * position 5 the brightness-mode control.
 */
package net.lanvefen.android.controlatnotification.widget;

import static net.lanvefen.android.controlatnotification.AppHost.app;
import static net.lanvefen.android.controlatnotification.AppHost.broadcast;
import static net.lanvefen.android.controlatnotification.AppHost.describe;
import static net.lanvefen.android.controlatnotification.AppHost.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import net.lanvefen.android.controlatnotification.AppHost;
import net.lanvefen.android.controlatnotification.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {
	/** The home screen: an update for the provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Forwards to the per-id overload with the provider's current widget ids, so a refresh
			// addressed by component reaches the view held in widget.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Rule
	public final AppHost host = new AppHost();
	private View widget;

	@Before
	public void setUp() {
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app()));
		// One widget is created with the notification_control layout, and its view is kept for
		// every test to read.
		widget = manager.getViewFor(manager.createWidget(AppWidgetControlProvider.class, R.layout.notification_control));
	}

	@Test
	public void pressSwitchesTheControlAndRefreshesTheWidget() {
		assertEquals("Wi-Fi on", describe(widget, 0));
		press(widget, 0);
		assertFalse(((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		// No state broadcast follows the press, so the label shows the transitional state rather
		// than "off".
		assertEquals("Wi-Fi turning off", describe(widget, 0));
	}

	@Test
	public void statusBroadcastRefreshesTheWidget() {
		((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// The label follows the extra carried by the broadcast, WIFI_STATE_DISABLED, and becomes
		// "off".
		broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		assertEquals("Wi-Fi off", describe(widget, 0));
	}

	@Test
	public void outsideBrightnessChangeRefreshesTheWidget() {
		Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		// Lets the brightness-mode observer's callback run before the view is read. Without this
		// step the label could still show the earlier mode.
		AppHost.settle();
		assertEquals("Brightness auto", describe(widget, 5));
	}

	@Test
	public void removingTheLastWidgetReleasesTheBrightnessObserver() {
		// Sent straight to the provider class, as when the last widget is removed.
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app(), AppWidgetControlProvider.class));
		assertEquals(0, shadowOf(app().getContentResolver())
				.getContentObservers(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE)).size());
	}
}
