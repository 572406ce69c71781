/*
 * Observes the brightness level and mode settings and, on a change to either, sends the service a
 * refresh command. register and unregister bracket the watch, and subclasses change only what
 * onChange does.
 */
package net.lanvefen.android.controlatnotification.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the screen brightness level and mode, and has the service refresh the panel on a change.
 */
public class SettingsObserver extends ContentObserver {
	protected final Context context;

	public SettingsObserver(Handler handler, Context context) {
		// The handler picks the thread that onChange runs on.
		super(handler);
		this.context = context;
	}

	public void register() {
		ContentResolver resolver = context.getContentResolver();
		resolver.registerContentObserver(
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, this);
		resolver.registerContentObserver(
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, this);
	}

	public void unregister() {
		// One call drops both registrations, since they share this observer.
		context.getContentResolver().unregisterContentObserver(this);
	}

	@Override
	public void onChange(boolean selfChange) {
		ServiceMain.sendCommand(991);
	}
}
