/*
 * Writes the GPS provider setting on a background thread. Then, on the main thread, it reports the
 * outcome to the gadget, sends command 991 to ServiceMain and requests a widget refresh.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.Settings;

import net.lanvefen.android.controlatnotification.controls.ControlUtils;
import net.lanvefen.android.controlatnotification.service.ServiceMain;

class LocationTask extends AsyncTask<Void, Void, Boolean>
{
	final LocationGadget gadget;
	private final ContentResolver resolver;
	private final boolean enable;
	private final Context context;
	LocationTask(LocationGadget pGadget, ContentResolver pResolver, boolean pEnable,
			Context pContext)
	{
		gadget = pGadget;
		resolver = pResolver;
		enable = pEnable;
		context = pContext;
	}
	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Writing this secure setting can throw SecurityException. The task then reports the
		// setting as it stands.
		try
		{
			Settings.Secure.setLocationProviderEnabled(resolver,
					LocationManager.GPS_PROVIDER, enable);
		}
		catch (SecurityException e)
		{
			return gadget.getState(context) == 1;
		}
		return enable;
	}
	@Override
	protected void onPostExecute(Boolean result)
	{
		// Reporting 1 or 0 ends the gadget's busy phase and may start a queued opposite toggle,
		// which launches another LocationTask.
		gadget.applyState(context, result ? 1 : 0);
		ServiceMain.sendCommand(991);
		// LocationGadget.context is the shared static context from ControlGadget, not the context
		// held by this task.
		ControlUtils.sendWidgetUpdate(LocationGadget.context);
	}
}
