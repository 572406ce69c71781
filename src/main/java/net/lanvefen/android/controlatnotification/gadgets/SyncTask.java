/*
 * Applies the master sync target on a background thread. Then, on the main thread, it reports the
 * result to the gadget, sends command 991 to ServiceMain and requests a widget refresh.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import net.lanvefen.android.controlatnotification.controls.ControlUtils;
import net.lanvefen.android.controlatnotification.service.ServiceMain;

class SyncTask extends AsyncTask<Void, Void, Boolean>
{
	final SyncGadget gadget;
	private final boolean enable;
	private final boolean previousSync;
	private final Context context;
	SyncTask(SyncGadget pGadget, boolean pEnable, boolean pPreviousSync,
			Context pContext)
	{
		gadget = pGadget;
		enable = pEnable;
		previousSync = pPreviousSync;
		context = pContext;
	}
	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Writes only on a change, and the result is always the target. Example: enable true with
		// previousSync true skips the write and still returns true.
		if (enable)
		{
			if (!previousSync)
				ContentResolver.setMasterSyncAutomatically(true);
			return true;
		}
		else
		{
			if (previousSync)
				ContentResolver.setMasterSyncAutomatically(false);
			return false;
		}
	}
	@Override
	protected void onPostExecute(Boolean result)
	{
		gadget.applyState(context, result ? 1 : 0);
		ServiceMain.sendCommand(991);
		ControlUtils.sendWidgetUpdate(SyncGadget.context);
	}
}
