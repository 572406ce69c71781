/*
 * Runs the app under Robolectric the way a device would start it, then saves screenshots. It
 * launches the manifest's launcher activity and creates and starts each service that has been
 * requested. It then idles every looper and hides the tabs that are not current. Finally it draws
 * the activity's window and each posted notification's content view to PNG files.
 */
package net.lanvefen.android.controlatnotification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric as a launcher and the system would: the manifest's launcher
 * activity, then each service that it asks for. Writes PNGs of the main screen and of the posted
 * notification under target/. Run it with: mvn -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class comes from the launch intent's component name by reflection; the cast
		// is unchecked.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		Intent service;
		// The queue is read again on each pass, so a service started from another service's
		// startCommand is also created.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			// Flags 0 and start id 1, as for a first start.
			Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName()), service)
					.create().startCommand(0, 1);
		}
		// Idling one looper can post work to another, so every looper gets three rounds; the round
		// count is fixed.
		for (int i = 0; i < 3; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
		}

		// Robolectric's TabHost keeps every tab's content shown; a device shows the current one.
		TabHost tabs = activity.findViewById(android.R.id.tabhost);
		if (tabs != null) {
			ViewGroup content = tabs.getTabContentView();
			for (int i = 0; i < content.getChildCount(); i++) {
				// The current tab's content stays VISIBLE and every other child becomes GONE, so
				// the screenshot matches a device.
				content.getChildAt(i).setVisibility(content.getChildAt(i) == tabs.getCurrentView() ? View.VISIBLE : View.GONE);
			}
		}
		save(activity.getWindow().getDecorView(), "main-screen.png");
		NotificationManager manager = (NotificationManager) app.getSystemService(Activity.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			FrameLayout parent = new FrameLayout(activity);
			// Each notification writes to the same file name, so with several the last one is what
			// remains.
			save(notification.contentView.apply(activity, parent), "notification.png");
		}
	}

	private static void save(View view, String name) throws Exception {
		// A view that has never been laid out has width 0, so it falls back to 1080 pixels.
		int width = view.getWidth() > 0 ? view.getWidth() : 1080;
		// The width is exact and the height may grow up to 2400 pixels.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file.getAbsolutePath());
	}
}
