/*
 * Switches the shared static Bluetooth adapter on or off on a background thread. It reports no
 * result, so the gadget's state changes only through its own broadcast handling.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import android.os.AsyncTask;

class BluetoothToggleTask extends AsyncTask<Void, Void, Void>
{
	final BluetoothGadget gadget;
	private final boolean enable;
	BluetoothToggleTask(BluetoothGadget pGadget, boolean pEnable)
    {
    	gadget = pGadget;
		enable = pEnable;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		if (enable) {
			BluetoothGadget.adapter.enable();
        } else {
			BluetoothGadget.adapter.disable();
        }

		return null;
	}
}
