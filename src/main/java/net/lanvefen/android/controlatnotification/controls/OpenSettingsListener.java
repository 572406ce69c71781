/*
 * Dialog button listener that dismisses the dialog and opens MainActivity with extras naming the
 * setting tab and the pay-dialog parameter.
 */
package net.lanvefen.android.controlatnotification.controls;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import net.lanvefen.android.controlatnotification.activity.MainActivity;

class OpenSettingsListener implements DialogInterface.OnClickListener {
	private final Context context;

	OpenSettingsListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		try {
			Intent intent = new Intent(this.context, MainActivity.class);
			intent.putExtra("extra_tab_spec_index", "tab_spec_setting");
			intent.putExtra("extra_tab_spec_param", "extra_data_dialog_pay");
			// NO_HISTORY keeps the opened screen out of the back stack once the user leaves it; a
			// missing activity is silently ignored.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
		}
	}
}
