/*
 * Switches mobile data on a background thread by calling setMobileDataEnabled on the
 * ConnectivityManager's private mService object. Then, on the main thread, it reports the outcome
 * to the gadget, sends command 991 to ServiceMain and requests a widget refresh. The reflection
 * path mirrors MobileDataGadget's read, so the same exact-class lookup rules apply.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.lanvefen.android.controlatnotification.controls.ControlUtils;
import net.lanvefen.android.controlatnotification.service.ServiceMain;

class MobileDataTask extends AsyncTask<Void, Void, Boolean>
{
	final MobileDataGadget gadget;
	private final ConnectivityManager manager;
	private final boolean enable;
	private final Context context;
	MobileDataTask(MobileDataGadget pGadget, ConnectivityManager pManager, boolean pEnable,
			Context pContext)
	{
		gadget = pGadget;
		manager = pManager;
		enable = pEnable;
		context = pContext;
	}

	/**
	 * Reflection errors are printed, and the task reports the state read back instead.
	 */
	@Override
	protected Boolean doInBackground(Void... params) {

        try
        {
            Class cmClass = Class.forName(manager.getClass().getName());
            Field iConnectivityManagerField = cmClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(manager);
            Class iConnectivityManagerClass =
                    Class.forName(iConnectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod =
                    iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setMobileDataEnabledMethod.setAccessible(true);

            // The boolean is boxed for invoke; a call that returns normally counts as success.
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enable);
        }
        catch (Exception e)
        {
            // Some problem accessible private API and vendor codes.
            e.printStackTrace();
            // The read-back yields true only for code 1; both 0 and 4 become false.
            return gadget.getState(context) == 1;
        }

        // On success the requested value is returned, not a read-back, as the change may lag.
        return enable;

	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		// Reporting 1 or 0 always clears busy, so a failed write followed by an unreadable state
		// is drawn as off.
		gadget.applyState(context, result ? 1 : 0);
		ServiceMain.sendCommand(991);
		// Uses the shared static context rather than this task's own.
		ControlUtils.sendWidgetUpdate(MobileDataGadget.context);
	}
}
