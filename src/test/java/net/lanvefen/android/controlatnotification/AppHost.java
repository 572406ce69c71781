package net.lanvefen.android.controlatnotification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import net.lanvefen.android.controlatnotification.activity.MainActivity;
import net.lanvefen.android.controlatnotification.controls.ControlUtils;
import net.lanvefen.android.controlatnotification.gadgets.BluetoothGadget;
import net.lanvefen.android.controlatnotification.service.ServiceMain;
import net.lanvefen.android.controlatnotification.widget.AppWidgetControlProvider;

/**
 * The system's part that Robolectric leaves to a test: it runs the loopers and background tasks,
 * starts and stops the service that the app asks for, and shows the posted panel.
 */
public final class AppHost extends ExternalResource {
	private static ServiceController<ServiceMain> service;
	private static int starts;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * On this platform Settings.Secure asks the location service whether a provider is on. The
	 * location service here is LocationManager's shadow, so the question goes there.
	 */
	@Implements(Settings.Secure.class)
	public static class LocationService extends ShadowSettings.ShadowSecure {
		@Implementation
		protected static boolean isLocationProviderEnabled(ContentResolver resolver, String provider) {
			return ((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(provider);
		}
	}

	@Override
	protected void before() {
		// A fresh process: nothing cached or registered by an earlier test.
		for (Class<?> owner : new Class<?>[] { BluetoothGadget.class, AppWidgetControlProvider.class }) {
			for (Field field : owner.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
					ReflectionHelpers.setStaticField(field, null);
				}
			}
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Override
	protected void after() {
		stopServices();
	}

	/** Stops the service if it runs, as the process ending would. */
	private static void stopServices() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	public static void settle() {
		for (int i = 0; i < 4; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
		}
	}

	/** Carries out the service starts and stops that the app asked for, then settles. */
	public static void runServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
			stopServices();
		}
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(ServiceMain.class, intent).create();
			}
			service.withIntent(intent).startCommand(0, ++starts);
		}
		settle();
	}

	/** Starts the launcher activity as the home screen does, or with the given intent. */
	public static MainActivity launch(Intent intent) {
		if (intent == null) {
			intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	public static void broadcast(Intent intent) {
		app().sendBroadcast(intent);
		settle();
		runServices();
	}

	/** The notification panel as the shade shows it, or null when none is posted. */
	public static View panel() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(130821);
		return notification == null ? null : notification.contentView.apply(app(), new FrameLayout(app()));
	}

	/** Presses the column of a control on a panel or widget view. */
	public static void press(View view, int controlId) {
		view.findViewById(ControlUtils.getPositionViewId(app(), 1, controlId)).performClick();
		settle();
		runServices();
	}

	/** What a column says to accessibility: its control and state. */
	public static String describe(View view, int controlId) {
		return String.valueOf(view.findViewById(ControlUtils.getPositionViewId(app(), 1, controlId)).getContentDescription());
	}
}
