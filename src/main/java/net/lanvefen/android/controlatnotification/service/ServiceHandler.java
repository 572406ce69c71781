/*
 * Runs the main service's numbered commands on the background looper it is given. It dispatches on
 * msg.arg1 to toggle controls, open screens, cancel or rebuild the notification, stop the service,
 * or replay a stored state intent into the matching gadget. It reads the gadgets, the context and
 * the intents from ServiceMain's static fields, so onCreate must have set them before any command
 * arrives. After every message, whatever its code, the widgets are told to update.
 */
package net.lanvefen.android.controlatnotification.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.lanvefen.android.controlatnotification.controls.ControlUtils;

@SuppressLint("HandlerLeak")
final class ServiceHandler extends Handler {
	final ServiceMain service;
	public ServiceHandler(ServiceMain service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		// 0-5: toggle requests from the notification buttons
		case 0:
			ServiceMain.wifiGadget.requestToggle(ServiceMain.baseContext);
			break;
		case 1:
			ServiceMain.mobileDataGadget.requestToggle(ServiceMain.baseContext);
			try {
				// The sleep runs on the handler thread, so every queued command waits a second
				// while the mobile data state is re-read from the last stored intent.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ServiceMain.mobileDataGadget.onReceive(ServiceMain.baseContext, ServiceMain.mobileDataIntent);
			break;
		case 2:
			ServiceMain.bluetoothGadget.requestToggle(ServiceMain.baseContext);
			break;
		case 3:
			ControlUtils.openLocationSettings(ServiceMain.baseContext);
			ControlUtils.closeSystemDialogs(ServiceMain.baseContext);
			break;
		case 4:
			ServiceMain.syncGadget.requestToggle(ServiceMain.baseContext);
			break;
		case 5:
			ControlUtils.toggleBrightness(ServiceMain.baseContext);
			break;
		case 100:
			ControlUtils.openMainActivity(ServiceMain.baseContext);
			ControlUtils.closeSystemDialogs(ServiceMain.baseContext);
			break;
		case 101:
			ServiceMain.cancelNotification(ServiceMain.baseContext);
			break;
		case 1002:
			// stopSelf with the stored id stops the service only if no later start request has
			// arrived since.
			this.service.stopSelf(this.service.startId);
			break;
		// 50-54: state changes reported by the system
		case 50:
			ServiceMain.wifiGadget.onReceive(ServiceMain.baseContext, ServiceMain.wifiIntent);
			break;
		case 51:
			ServiceMain.mobileDataGadget.onReceive(ServiceMain.baseContext, ServiceMain.mobileDataIntent);
			break;
		case 52:
			ServiceMain.bluetoothGadget.onReceive(ServiceMain.baseContext,
					ServiceMain.bluetoothIntent);
			break;
		case 53:
			ServiceMain.locationGadget.onReceive(ServiceMain.baseContext,
					ServiceMain.locationIntent);
			break;
		case 54:
			ServiceMain.syncGadget.onReceive(ServiceMain.baseContext, ServiceMain.syncIntent);
			break;
		case 991:
			ServiceMain.updateNotification(ServiceMain.baseContext);
			break;
		}
	    ControlUtils.sendWidgetUpdate(ServiceMain.baseContext);
	}
}
