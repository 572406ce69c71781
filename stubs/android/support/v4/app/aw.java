/*
 * Stand-in for the support library's task-stack builder, which the app's build carried under this
 * shrunk name and which no registry serves. Only the members that the app calls; each hands on to
 * the platform's android.app.TaskStackBuilder.
 */
package android.support.v4.app;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public class aw {
	private final TaskStackBuilder builder;

	private aw(Context context) {
		builder = TaskStackBuilder.create(context);
	}

	/** Creates a builder for the context. */
	public static aw a(Context context) {
		return new aw(context);
	}

	/** Adds the parent activities that the manifest gives for the class. */
	public aw a(Class<?> activityClass) {
		builder.addParentStack(activityClass);
		return this;
	}

	/** Adds the intent on top of the stack. */
	public aw a(Intent intent) {
		builder.addNextIntent(intent);
		return this;
	}

	/** The pending intent that starts the whole stack. */
	public PendingIntent a(int requestCode, int flags) {
		return builder.getPendingIntent(requestCode, flags);
	}
}
