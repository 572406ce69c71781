/*
 * Drives home screen widgets that show the same six control buttons as the notification, but
 * handles everything itself on the receiver's thread rather than through the service. Button
 * presses come back to this provider as broadcasts whose data URI carries the control id; system
 * state broadcasts go to the provider's own gadget instances. After handling, onReceive rebuilds
 * the views for every widget, makes sure the settings observer exists, and then lets the base
 * class dispatch the standard widget callbacks. The gadgets and the observer are static and shared
 * by all widgets.
 */
package net.lanvefen.android.controlatnotification.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import net.lanvefen.android.controlatnotification.R;
import net.lanvefen.android.controlatnotification.activity.MainActivity;
import net.lanvefen.android.controlatnotification.controls.ControlUtils;
import net.lanvefen.android.controlatnotification.gadgets.BluetoothGadget;
import net.lanvefen.android.controlatnotification.gadgets.BrightnessGadget;
import net.lanvefen.android.controlatnotification.gadgets.ControlGadget;
import net.lanvefen.android.controlatnotification.gadgets.LocationGadget;
import net.lanvefen.android.controlatnotification.gadgets.MobileDataGadget;
import net.lanvefen.android.controlatnotification.gadgets.SyncGadget;
import net.lanvefen.android.controlatnotification.gadgets.WifiGadget;

public class AppWidgetControlProvider extends AppWidgetProvider {
    /**
     * Shared by all widgets: onEnabled or any refresh creates it, and onDisabled releases it.
     */
    private static WidgetSettingsObserver settingsObserver;
    /**
     * Built lazily on the first onReceive, separately from the service's gadgets.
     */
    private static ControlGadget wifiGadget;
    private static ControlGadget mobileDataGadget;
    private static ControlGadget bluetoothGadget;
    private static ControlGadget syncGadget;
    private static ControlGadget locationGadget;
    private static ControlGadget brightnessGadget;
    
    /**
     * All buttons share request code 0, but the data URI, for example "custom:4" for control 4,
     * makes each intent distinct, so each button keeps its own PendingIntent. CATEGORY_ALTERNATIVE
     * is what onReceive checks to recognise a button press.
     */
    static private PendingIntent createControlIntent(Context context, int controlId) {
        Intent intent = new Intent();
        intent.setClass(context, AppWidgetControlProvider.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("custom:" + controlId));
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * Pushes one freshly built view set to every widget instance of this provider at once, then
     * makes sure the observer is registered.
     */
    public static void refreshWidgets(Context context) {
        RemoteViews rv = buildViews(context);
        ComponentName component = new ComponentName(context, AppWidgetControlProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(component, rv);
        
        startSettingsObserver(context);
    }
    
	/**
	 * Runs the same drawing pass as the service does, using this provider's own gadgets.
	 */
	private static void updateAllViews(RemoteViews rv, Context context) {
		wifiGadget.updateViews(context, rv);
		mobileDataGadget.updateViews(context, rv);
		bluetoothGadget.updateViews(context, rv);
		locationGadget.updateViews(context, rv);
		syncGadget.updateViews(context, rv);
		brightnessGadget.updateViews(context, rv);
	}

    /**
     * Reuses the notification layout, and ids must hold at least six entries. The settings button
     * opens MainActivity directly.
     */
    static RemoteViews buildViews(Context context) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_control);         

        Intent activityIntent = new Intent(context, MainActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(activityIntent);
        
        int[] ids = ControlUtils.getControlOrder(context);
        rv.setOnClickPendingIntent(R.id.btn_pos0, createControlIntent(context, ids[0]));
        rv.setOnClickPendingIntent(R.id.btn_pos1, createControlIntent(context, ids[1]));
        rv.setOnClickPendingIntent(R.id.btn_pos2, createControlIntent(context, ids[2]));
        rv.setOnClickPendingIntent(R.id.btn_pos3, createControlIntent(context, ids[3]));
        rv.setOnClickPendingIntent(R.id.btn_pos4, createControlIntent(context, ids[4]));
        rv.setOnClickPendingIntent(R.id.btn_pos5, createControlIntent(context, ids[5]));
        rv.setOnClickPendingIntent(R.id.btn_settings, PendingIntent.getActivity(context, 0, activityIntent, 0));
        
        updateAllViews(rv, context);
        
        return rv;
    }
    
    private static void startSettingsObserver(Context context) {
		if (settingsObserver == null) {
			settingsObserver = new WidgetSettingsObserver(new Handler(),
					context.getApplicationContext());
			settingsObserver.register();
		}
    }

    @Override
	public void onDisabled(Context context) {
		if (settingsObserver != null) {
			settingsObserver.unregister();
			settingsObserver = null;
		}
	}

	@Override
	public void onEnabled(Context context) {
		startSettingsObserver(context);
	}

	@Override
    public void onReceive(Context context, Intent intent) {
		// Creates any missing gadget so every branch below, and updateAllViews, find them
		// non-null.
		if (wifiGadget == null) {
			wifiGadget = new WifiGadget(context);
		}
		if (mobileDataGadget == null) {
			mobileDataGadget = new MobileDataGadget(context);
		}
		if (bluetoothGadget == null) {
			bluetoothGadget = new BluetoothGadget(context);
		}
		if (locationGadget == null) {
			locationGadget = new LocationGadget(context);
		}
		if (syncGadget == null) {
			syncGadget = new SyncGadget(context);
		}
		if (brightnessGadget == null) {
			brightnessGadget = new BrightnessGadget(context);
		}
		final String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			wifiGadget.onReceive(context, intent);
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			bluetoothGadget.onReceive(context, intent);
		} else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
			locationGadget.onReceive(context, intent);
		} else if (ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED
				.equals(action)) {
			// background data changes only refresh the widgets
		} else if ("com.android.sync.SYNC_CONN_STATUS_CHANGED".equals(action)) {
			syncGadget.onReceive(context, intent);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// Connectivity changes return early, with no refresh and no dispatch to the base
			// class.
			return;
		} else if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            // button press: the control id is carried in the data URI
            Uri data = intent.getData();
            // For "custom:4" the part after the scheme is "4", so buttonId is 4 and the sync
            // gadget toggles. Data that is missing or not a number throws out of onReceive.
            int buttonId = Integer.parseInt(data.getSchemeSpecificPart());
            switch (buttonId) {
	            case 0:
	                wifiGadget.requestToggle(context);
	                break;
	            case 1:
	    			mobileDataGadget.requestToggle(context);
	    			try {
	    				// Blocks this onReceive for a second, then re-reads the mobile data state
	    				// using the button intent itself.
	    				Thread.sleep(1000);
	    			} catch (InterruptedException e) {
	    				e.printStackTrace();
	    			}
	    			mobileDataGadget.onReceive(context, intent);
	                break;
	            case 2:
	                bluetoothGadget.requestToggle(context);
	                break;
	            case 3:
	    			ControlUtils.openLocationSettings(context);
	    			ControlUtils.closeSystemDialogs(context);
	                break;
	            case 4:
	                syncGadget.requestToggle(context);
	                break;
	            case 5:
	                ControlUtils.toggleBrightness(context);
	                break;
	            // Code 51 makes the mobile data gadget read the button intent, as case 1 does
	            // after its pause.
	            case 51:
	                mobileDataGadget.onReceive(context, intent);
	                break;
	            case 100:
	    			ControlUtils.openMainActivity(context);
	    			ControlUtils.closeSystemDialogs(context);
	                break;
            }
		}

		refreshWidgets(context);
		// last, so that onDisabled releases the observer that the refresh keeps
		super.onReceive(context, intent);
    }
    
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
        // Every listed widget gets the same views; when reached through a broadcast, this follows
        // the refresh that onReceive has already applied.
        RemoteViews rv = buildViews(context);         
        for (int i = 0; i < appWidgetIds.length; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
	}
}
