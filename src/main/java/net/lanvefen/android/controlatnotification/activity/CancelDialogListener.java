/*
 * Dialog button listener that dismisses its dialog, whichever button was pressed, and keeps the
 * settings fragment it was built with.
 */
package net.lanvefen.android.controlatnotification.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final SettingFragment fragment;

	CancelDialogListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
