/*
 * Turns notification button taps into a queued command followed by a notification refresh; the
 * control id travels in an extra.
 */
package net.lanvefen.android.controlatnotification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.lanvefen.android.controlatnotification.service.ServiceMain;

public class ReceiverWorker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("net.lanvefen.android.controlatnotification.ACTION_INTENT_CONTROL_ID".equals(action)) {
			// A missing extra yields -1, which matches no handler case, so only the refresh takes
			// effect.
			int id = intent.getIntExtra("EXTRA_DATA_CONTROL_ID", -1);
			ServiceMain.sendCommand(id);
			// refresh the notification
			ServiceMain.sendCommand(991);
		}
	}
}
