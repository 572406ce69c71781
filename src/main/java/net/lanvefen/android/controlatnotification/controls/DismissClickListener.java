/*
 * Dialog button listener that only dismisses the dialog it is attached to.
 */
package net.lanvefen.android.controlatnotification.controls;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
