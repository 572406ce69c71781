/*
 * Forwards system broadcasts about Wi-Fi, Bluetooth, location providers and sync to the main
 * service as numbered commands. Each intent is kept so the handler thread can read it later. Every
 * action, including the ones that are not forwarded, ends by queueing a notification refresh.
 */
package net.lanvefen.android.controlatnotification.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import net.lanvefen.android.controlatnotification.service.ServiceMain;

public class ReceiverStatus extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// Codes 50 to 54 match the handler's state-change cases; sendCommandWithIntent stores
			// the intent in a static field before it queues the code.
			ServiceMain.sendCommandWithIntent(50, intent);
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			ServiceMain.sendCommandWithIntent(52,
					intent);
		} else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
			ServiceMain.sendCommandWithIntent(53, intent);
		} else if (ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED
				.equals(action)) {
			// background data changes are not forwarded
		} else if ("com.android.sync.SYNC_CONN_STATUS_CHANGED".equals(action)) {
			ServiceMain.sendCommandWithIntent(54,
					intent);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// connectivity changes are not forwarded
		}
		
		// refresh the notification
		ServiceMain.sendCommand(991);
	}

}
