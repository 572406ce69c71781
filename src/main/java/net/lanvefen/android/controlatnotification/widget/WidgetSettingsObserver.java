package net.lanvefen.android.controlatnotification.widget;

import android.content.Context;
import android.os.Handler;

import net.lanvefen.android.controlatnotification.controls.ControlUtils;
import net.lanvefen.android.controlatnotification.service.SettingsObserver;

/**
 * Watches the brightness like the service's observer, and refreshes the widgets on a change.
 */
public class WidgetSettingsObserver extends SettingsObserver {
	public WidgetSettingsObserver(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public void onChange(boolean selfChange) {
		ControlUtils.sendWidgetUpdate(context);
	}
}
