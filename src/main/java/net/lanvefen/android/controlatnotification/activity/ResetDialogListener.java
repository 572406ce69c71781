/*
 * Dialog button listener that dismisses the dialog, disposes the fragment's billing, and only then
 * starts billing again with false.
 */
package net.lanvefen.android.controlatnotification.activity;

import android.content.DialogInterface;

class ResetDialogListener implements DialogInterface.OnClickListener {
	final SettingFragment fragment;

	ResetDialogListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.disposeBilling();
		fragment.startBilling(false);
	}
}
