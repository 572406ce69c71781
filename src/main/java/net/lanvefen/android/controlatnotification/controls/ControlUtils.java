/*
 * Static helpers shared by the activity, list and widget code. The saved control order is a
 * comma-separated list of control ids in the default shared preferences. It drives both the list
 * items built by getControlItems and the widget slot lookup in getPositionViewId. Other helpers
 * show the once-per-version help dialog, check connectivity, cycle screen brightness and read the
 * ad-removed flag. The rest launch activities, broadcasts and the main service; the activity and
 * system-dialog helpers swallow any exception.
 */
package net.lanvefen.android.controlatnotification.controls;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.ArrayList;

import net.lanvefen.android.controlatnotification.R;
import net.lanvefen.android.controlatnotification.activity.MainActivity;
import net.lanvefen.android.controlatnotification.service.ServiceMain;
import net.lanvefen.android.controlatnotification.widget.AppWidgetControlProvider;

public class ControlUtils {
	// Returns the widget view id for the slot of the given control in the saved order;
	// viewType 1 is the button, 2 the image, 4 the text, anything else the indicator.
	public static int getPositionViewId(Context context, int viewType,
			int controlId) {
		// Default result when controlId is absent from the order: the slot 0 button view, whatever
		// viewType is.
		int i = R.id.btn_pos0;
		int j = 0;
		int[] order = getControlOrder(context);
		// Linear search for the control's slot index. For example, with order 2,0,1,3,4,5 and
		// controlId 0, j becomes 1, so viewType 2 returns R.id.img_pos1.
		for (int k = 0; ; k++) {
			if (k >= order.length) {
				return i;
			}

			if (order[k] == controlId) {
				j = k;
				break;
			}
		}

		switch (j) {
		case 0:
			if (viewType == 1) {
				i = R.id.btn_pos0;
			} else if (viewType == 2) {
				i = R.id.img_pos0;
			} else if (viewType == 4) {
				i = R.id.text_pos0;
			} else {
				i = R.id.ind_pos0;
			}

			return i;

		case 1:
			if (viewType == 1) {
				i = R.id.btn_pos1;
			} else if (viewType == 2) {
				i = R.id.img_pos1;
			} else if (viewType == 4) {
				i = R.id.text_pos1;
			} else {
				i = R.id.ind_pos1;
			}

			return i;

		case 2:
			if (viewType == 1) {
				i = R.id.btn_pos2;
			} else if (viewType == 2) {
				i = R.id.img_pos2;
			} else if (viewType == 4) {
				i = R.id.text_pos2;
			} else {
				i = R.id.ind_pos2;
			}

			return i;

		case 3:
			if (viewType == 1) {
				i = R.id.btn_pos3;
			} else if (viewType == 2) {
				i = R.id.img_pos3;
			} else if (viewType == 4) {
				i = R.id.text_pos3;
			} else {
				i = R.id.ind_pos3;
			}

			return i;

		case 4:
			if (viewType == 1) {
				i = R.id.btn_pos4;
			} else if (viewType == 2) {
				i = R.id.img_pos4;
			} else if (viewType == 4) {
				i = R.id.text_pos4;
			} else {
				i = R.id.ind_pos4;
			}

			return i;

		case 5:
			if (viewType == 1) {
				i = R.id.btn_pos5;
			} else if (viewType == 2) {
				i = R.id.img_pos5;
			} else if (viewType == 4) {
				i = R.id.text_pos5;
			} else {
				i = R.id.ind_pos5;
			}

			return i;
		}

		// Slot indexes above 5 fall back to the slot 0 views; this can happen when the saved order
		// holds more than six ids.
		if (viewType == 1) {
			i = R.id.btn_pos0;
		} else if (viewType == 2) {
			i = R.id.img_pos0;
		} else if (viewType == 4) {
			i = R.id.text_pos0;
		} else {
			i = R.id.ind_pos0;
		}

		return i;
	}

	/**
	 * Shows the help dialog once per app version code, or every time when forceShow is true, and
	 * returns it; otherwise returns null.
	 */
	@SuppressWarnings("deprecation")
	public static AlertDialog showHelpDialog(Context context, boolean forceShow) {
		AlertDialog dialog = null;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		String versionName = "";
		int savedVersionCode = prefs.getInt("view_help", 0);
		int versionCode = 0;

		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		// If the package lookup fails, versionCode stays 0 and versionName stays empty, so the
		// dialog shows only when a non-zero code was saved or it is forced.
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		if ((versionCode != savedVersionCode) || (forceShow)) {
			// The current version code is stored before the dialog appears, so the dialog does not
			// return for this version unless forced.
			editor.putInt("view_help", versionCode);
			editor.commit();

			String helpMessage = context.getString(R.string.dialog_message_help);
			// Fills the help string's format slots with the app name, the version name and a host
			// string, in that order.
			helpMessage = String.format(helpMessage, context.getString(R.string.app_name), versionName, "appsblog.example");

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String[] helpItems = new String[] { helpMessage };
			ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(
					context, R.layout.dialog_help, helpItems);
			builder.setAdapter(itemsAdapter, null);
			builder.setPositiveButton(R.string.dialog_button_ok,
					new DismissClickListener());
			builder.setNeutralButton(R.string.dialog_button_moreapp,
					new MoreAppsListener(context));

			// The remove-ad button is offered only while the ad_removed flag is false.
			if (!isAdRemoved(context)) {
				builder.setNegativeButton(R.string.dialog_button_removead,
						new OpenSettingsListener(context));
			}

			dialog = builder.show();
		}

		return dialog;
	}

	/**
	 * Returns true when Wi-Fi or the mobile network is connected; a network type that yields null
	 * info counts as disconnected.
	 */
	public static Boolean isNetworkConnected(Context context) {
		boolean connected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobile = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if ((wifi != null) && (wifi.isConnected())) {
			connected = true;
		} else if ((mobile != null) && (mobile.isConnected())) {
			connected = true;
		}

		return connected;
	}

	public static void showToast(Context context, int messageResId) {
		Toast.makeText(context, context.getString(messageResId),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the row for one control id: the id picks the icon and also indexes both string arrays
	 * for title and message. Ids outside 0..5 keep the Wi-Fi icon, and an id past either array's
	 * end throws ArrayIndexOutOfBoundsException. Items are always created enabled.
	 */
	public static ControlItem createControlItem(Context context, int controlId) {
		int iconId = R.drawable.ic_appwidget_settings_wifi_on_holo;
		String[] titleList = context.getResources().getStringArray(
				R.array.array_control_item_title);
		String[] messageList = context.getResources().getStringArray(
				R.array.array_control_item_message);
		switch (controlId) {
		case 0:
			iconId = R.drawable.ic_appwidget_settings_wifi_on_holo;
			break;

		case 1:
			iconId = R.drawable.ic_appwidget_settings_data_on_holo;
			break;

		case 2:
			iconId = R.drawable.ic_appwidget_settings_bluetooth_on_holo;
			break;

		case 3:
			iconId = R.drawable.ic_appwidget_settings_gps_on_holo;
			break;

		case 4:
			iconId = R.drawable.ic_appwidget_settings_sync_on_holo;
			break;

		case 5:
			iconId = R.drawable.ic_appwidget_settings_brightness_full_holo;
			break;
		}

		return new ControlItem(controlId, iconId, titleList[controlId],
				messageList[controlId], true);
	}

	/**
	 * Sends an explicit update-action broadcast to AppWidgetControlProvider; no widget ids are put
	 * on the intent.
	 */
	public static void sendWidgetUpdate(Context context) {
		Intent intent = new Intent(context, AppWidgetControlProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		context.sendBroadcast(intent);
	}

	/**
	 * Parses the saved order string into control ids, defaulting to 0,1,2,3,4,5 when nothing is
	 * saved. A non-numeric entry makes Integer.parseInt throw NumberFormatException.
	 */
	public static int[] getControlOrder(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String str = prefs.getString("control_item_order", "0,1,2,3,4,5");
		String[] strArray = str.split(",");
		int[] orderList = new int[strArray.length];
		for (int i = 0; i < strArray.length; i++) {
			orderList[i] = Integer.parseInt(strArray[i]);
		}

		return orderList;
	}

	/**
	 * Cycles brightness through four steps: automatic, then manual 30, manual 102, manual 255,
	 * then back to automatic.
	 */
	public static void toggleBrightness(Context context) {
		try {
			ContentResolver resolver = context.getContentResolver();
			int brightness = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
			int autoBrightness = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			int autoBright = 0;
			int normalBright = 30;
			if (autoBrightness == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				autoBright = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
				normalBright = 30;
			} else if (brightness < 102) {
				autoBright = autoBrightness;
				normalBright = 102;
			} else if (brightness < 255) {
				autoBright = autoBrightness;
				normalBright = 255;
			} else {
				autoBright = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
				normalBright = 30;
			}

			// The level is written only when the new mode is manual, so switching to automatic
			// leaves the stored level untouched.
			Settings.System
					.putInt(context.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE, autoBright);
			if (autoBright == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
				Settings.System.putInt(resolver,
						Settings.System.SCREEN_BRIGHTNESS, normalBright);
			}

		} catch (Settings.SettingNotFoundException e) {
			// Only the two reads can throw this, so when either setting is missing nothing has
			// been written.
			e.printStackTrace();
		}
	}

	/**
	 * Returns one ControlItem per id in the saved order, keeping that order.
	 */
	public static ArrayList getControlItems(Context context) {
		ArrayList<ControlItem> items = new ArrayList<ControlItem>();

		int[] controlOrder = getControlOrder(context);

		for (int i = 0; i < controlOrder.length; i++) {
			items.add(createControlItem(context, controlOrder[i]));
		}

		return items;
	}

	/**
	 * Reads the ad_removed preference, which is false until something stores true.
	 */
	public static boolean isAdRemoved(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean removed = prefs.getBoolean("ad_removed", false);
		return removed;
	}

	/**
	 * Tests the debuggable application flag. A null context counts as not debuggable.
	 */
	public static boolean isDebuggable(Context context) {
		if (context != null) {
			return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)
					== ApplicationInfo.FLAG_DEBUGGABLE);
		} else {
			return false;
		}
	}

	/**
	 * Brings MainActivity forward. NEW_TASK lets a non-activity context start it, and CLEAR_TOP
	 * with SINGLE_TOP reuses an instance already on top of the task. Failures are ignored.
	 */
	public static void openMainActivity(Context context) {
		try {
			Intent intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the system location settings screen with the same flags; failures are ignored.
	 */
	public static void openLocationSettings(Context context) {
		try {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which collapses system windows such as the
	 * notification shade; any exception is ignored.
	 */
	public static void closeSystemDialogs(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			context.sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Starts ServiceMain only while its static serviceState equals 1002; otherwise it does
	 * nothing.
	 */
	public static void startMainService(Context context) {
		if (ServiceMain.serviceState == 1002) {
			Intent intent = new Intent(context, ServiceMain.class);
			context.startService(intent);
		}
	}

	/**
	 * Stops ServiceMain without checking its state first.
	 */
	public static void stopMainService(Context context) {
		Intent intent = new Intent(context, ServiceMain.class);
		context.stopService(intent);
	}
}
