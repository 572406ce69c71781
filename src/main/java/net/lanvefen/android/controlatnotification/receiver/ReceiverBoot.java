/*
 * Starts or stops the main service on each received broadcast according to the
 * "setting_use_control" preference, which counts as on when it was never set.
 */
package net.lanvefen.android.controlatnotification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import net.lanvefen.android.controlatnotification.controls.ControlUtils;
import net.lanvefen.android.controlatnotification.service.ServiceMain;

public class ReceiverBoot extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("setting_use_control", true)){
            ControlUtils.startMainService(context);
        }else{
            // Command 101 cancels the notification; it is queued before the stop so the handler
            // thread can still run it.
            ServiceMain.sendCommand(101);
            ControlUtils.stopMainService(context);
        }
    }
}
