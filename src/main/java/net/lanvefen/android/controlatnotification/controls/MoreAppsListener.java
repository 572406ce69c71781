/*
 * Handles a dialog button by closing the dialog and opening the maker's apps page in whatever app
 * views web links.
 */
package net.lanvefen.android.controlatnotification.controls;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the maker's other apps at the host that the help text names.
 */
class MoreAppsListener implements DialogInterface.OnClickListener {
	private final Context context;

	MoreAppsListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissing first closes the dialog even when no app can open the page and the start
		// fails.
		dialog.dismiss();

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appsblog.example"));
			this.context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
		}
	}
}
