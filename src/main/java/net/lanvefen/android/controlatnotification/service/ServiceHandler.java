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
			ServiceMain.wifiHandler.requestToggle(ServiceMain.baseContext);
			break;
		case 1:
			ServiceMain.networkHandler.requestToggle(ServiceMain.baseContext);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ServiceMain.networkHandler.onReceive(ServiceMain.baseContext, ServiceMain.miscIntent);
			break;
		case 2:
			ServiceMain.bluetoothHandler.requestToggle(ServiceMain.baseContext);
			break;
		case 3:
			ControlUtils.openLocationSettings(ServiceMain.baseContext);
			ControlUtils.closeSystemDialogs(ServiceMain.baseContext);
			break;
		case 4:
			ServiceMain.syncHandler.requestToggle(ServiceMain.baseContext);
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
			this.service.stopSelf(this.service.startId);
			break;
		// 50-54: state changes reported by the system
		case 50:
			ServiceMain.wifiHandler.onReceive(ServiceMain.baseContext, ServiceMain.wifiIntent);
			break;
		case 51:
			ServiceMain.networkHandler.onReceive(ServiceMain.baseContext, ServiceMain.miscIntent);
			break;
		case 52:
			ServiceMain.bluetoothHandler.onReceive(ServiceMain.baseContext,
					ServiceMain.bluetoothIntent);
			break;
		case 53:
			ServiceMain.locationHandler.onReceive(ServiceMain.baseContext,
					ServiceMain.locationIntent);
			break;
		case 54:
			ServiceMain.syncHandler.onReceive(ServiceMain.baseContext, ServiceMain.syncIntent);
			break;
		case 991:
			ServiceMain.updateNotification(ServiceMain.baseContext);
			break;
		}
	    ControlUtils.sendWidgetUpdate(ServiceMain.baseContext);
	}
}
