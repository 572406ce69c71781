/*
 * Stand-in for the support library's notification builder, which the app's build carried under
 * this shrunk name and which no registry serves. Only the members that the app calls; each hands
 * on to the platform's android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class ak {
	private final Notification.Builder builder;

	public ak(Context context) {
		builder = new Notification.Builder(context);
	}

	/** Ongoing flag. */
	public ak a(boolean ongoing) {
		builder.setOngoing(ongoing);
		return this;
	}

	/** Priority. */
	@SuppressWarnings("deprecation")
	public ak b(int priority) {
		builder.setPriority(priority);
		return this;
	}

	/** Small icon. */
	public ak a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	/** Custom content view. */
	@SuppressWarnings("deprecation")
	public ak a(RemoteViews views) {
		builder.setContent(views);
		return this;
	}

	/** Content intent. */
	public ak a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	/** Builds the notification. */
	public Notification a() {
		return builder.build();
	}
}
