/*
 * Runs as a sticky service that keeps an ongoing notification of control buttons and owns the
 * thread on which numbered commands execute. Receivers call the static send methods, which post
 * messages to that thread; ServiceHandler then calls back into the gadgets, stored intents and
 * notification methods here. All of this state is static, set in onCreate and shared with the
 * handler and the receivers. onStartCommand shows the notification and starts the settings
 * observer; onDestroy releases the observer and quits the thread.
 */
package net.lanvefen.android.controlatnotification.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import net.lanvefen.android.controlatnotification.R;
import net.lanvefen.android.controlatnotification.activity.MainActivity;
import net.lanvefen.android.controlatnotification.controls.ControlUtils;
import net.lanvefen.android.controlatnotification.gadgets.BluetoothGadget;
import net.lanvefen.android.controlatnotification.gadgets.BrightnessGadget;
import net.lanvefen.android.controlatnotification.gadgets.ControlGadget;
import net.lanvefen.android.controlatnotification.gadgets.LocationGadget;
import net.lanvefen.android.controlatnotification.gadgets.MobileDataGadget;
import net.lanvefen.android.controlatnotification.gadgets.SyncGadget;
import net.lanvefen.android.controlatnotification.gadgets.WifiGadget;
import net.lanvefen.android.controlatnotification.receiver.ReceiverWorker;

public class ServiceMain extends Service {
	/**
	 * It is created once, on the first start, and cleared in onDestroy, so repeated starts do not
	 * register it twice.
	 */
	private static SettingsObserver settingsObserver;
	// 1000 while started, 1002 when stopped
	public static int serviceState = 1002;
	/**
	 * The gadgets are built in onCreate; the handler and updateAllViews assume they are non-null.
	 */
	static ControlGadget wifiGadget;
	static ControlGadget mobileDataGadget;
	static ControlGadget bluetoothGadget;
	static ControlGadget syncGadget;
	static ControlGadget locationGadget;
	private static ControlGadget brightnessGadget;
	private static ServiceHandler mainHandler;
	private Looper looper;
	private HandlerThread handlerThread;
	/**
	 * Holds the id of the latest start request, which command 1002 passes to stopSelf.
	 */
	int startId = 0;
	static Context baseContext;
	/**
	 * Holds the last intent for each state command; sendCommandWithIntent writes it and the
	 * handler thread reads it later. A newer intent overwrites one that has not been handled yet.
	 */
	static Intent wifiIntent;
	static Intent mobileDataIntent;
	static Intent bluetoothIntent;
	static Intent locationIntent;
	static Intent syncIntent;

	/**
	 * Builds a broadcast to ReceiverWorker that carries controlId. Using the id as the request
	 * code keeps one PendingIntent per control, and FLAG_UPDATE_CURRENT refreshes its extras. The
	 * intent is built with baseContext, so onCreate must have run.
	 */
	static private PendingIntent createControlIntent(Context context,
			int controlId) {
		Intent intent = new Intent(baseContext, ReceiverWorker.class);
		intent.setAction("net.lanvefen.android.controlatnotification.ACTION_INTENT_CONTROL_ID");
		intent.putExtra("EXTRA_DATA_CONTROL_ID", controlId);
		return PendingIntent.getBroadcast(context,
				controlId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Posts the command in arg1 to the handler thread and returns at once. Before onCreate has
	 * run, mainHandler is null; the resulting exception is caught and printed, and the command is
	 * dropped.
	 */
	public static void sendCommand(int command) {
		Message message = null;
		try {
			message = mainHandler.obtainMessage();
			message.arg1 = command;
			mainHandler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendCommandWithIntent(int command, Intent intent) {
		// Only codes 50 to 54 store an intent; any other code is queued unchanged.
		switch (command) {
		case 50:
			wifiIntent = intent;
			break;
		case 51:
			mobileDataIntent = intent;
			break;
		case 52:
			bluetoothIntent = intent;
			break;
		case 53:
			locationIntent = intent;
			break;
		case 54:
			syncIntent = intent;
			break;
		}
		sendCommand(command);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static void updateAllViews(RemoteViews rv, Context context) {
		wifiGadget.updateViews(context, rv);
		mobileDataGadget.updateViews(context, rv);
		bluetoothGadget.updateViews(context, rv);
		locationGadget.updateViews(context, rv);
		syncGadget.updateViews(context, rv);
		brightnessGadget.updateViews(context, rv);
	}

	private static void startSettingsObserver(Context context) {
		if (settingsObserver == null) {
			settingsObserver = new SettingsObserver(new Handler(),
					context.getApplicationContext());
			settingsObserver.register();
		}
	}

	/**
	 * When the setting is on, builds the button layout and posts it under id 130821, replacing the
	 * previous notification; when it is off, cancels that id. The preference is read through
	 * baseContext, everything else through context.
	 */
	static void updateNotification(Context context) {
		if (PreferenceManager.getDefaultSharedPreferences(baseContext)
				.getBoolean("setting_use_control", true)) {
			RemoteViews rv = new RemoteViews(context.getPackageName(),
					R.layout.notification_control);

			Intent activityIntent = new Intent(context, MainActivity.class);
			activityIntent
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(MainActivity.class);
			stackBuilder.addNextIntent(activityIntent);
			PendingIntent pendingIntent = stackBuilder
					.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

			// The array must hold at least six ids, one per button position. For example, ids[2] =
			// 4 makes the third button send control 4, which the handler runs as the sync toggle.
			int[] ids = ControlUtils.getControlOrder(context);
			rv.setOnClickPendingIntent(R.id.btn_pos0,
					createControlIntent(context, ids[0]));
			rv.setOnClickPendingIntent(R.id.btn_pos1,
					createControlIntent(context, ids[1]));
			rv.setOnClickPendingIntent(R.id.btn_pos2,
					createControlIntent(context, ids[2]));
			rv.setOnClickPendingIntent(R.id.btn_pos3,
					createControlIntent(context, ids[3]));
			rv.setOnClickPendingIntent(R.id.btn_pos4,
					createControlIntent(context, ids[4]));
			rv.setOnClickPendingIntent(R.id.btn_pos5,
					createControlIntent(context, ids[5]));
			rv.setOnClickPendingIntent(R.id.btn_settings, PendingIntent
					.getActivity(context, 0, activityIntent, 0));

			updateAllViews(rv, context);

			final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setOngoing(true);
			builder.setPriority(Integer.MAX_VALUE);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContent(rv);
			// Before Jelly Bean, tapping the notification body opens the activity through the
			// back-stack intent; from Jelly Bean on, only the settings button opens it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				builder.setContentIntent(pendingIntent);
			final NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(130821, builder.build());
		}else {
			cancelNotification(baseContext);
		}
	}

	static void cancelNotification(Context context) {
	      // Uses baseContext rather than the argument, so onCreate must have run.
	      final NotificationManager manager = (NotificationManager) baseContext.getSystemService(Context.NOTIFICATION_SERVICE);
	      manager.cancel(130821);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because every gadget and command below reads this static context.
		baseContext = getBaseContext();
		handlerThread = new HandlerThread(
				"net.lanvefen.android.controlatnotification",
				Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		this.looper = handlerThread.getLooper();
		mainHandler = new ServiceHandler(this, looper);

		wifiGadget = new WifiGadget(baseContext);
		mobileDataGadget = new MobileDataGadget(baseContext);
		bluetoothGadget = new BluetoothGadget(
				baseContext);
		locationGadget = new LocationGadget(baseContext);
		syncGadget = new SyncGadget(baseContext);
		brightnessGadget = new BrightnessGadget(baseContext);
	}

	@Override
	public void onDestroy() {
		if (settingsObserver != null) {
			settingsObserver.unregister();
			settingsObserver = null;
		}
		// pending commands, such as the cancel sent before a stop, still run
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			handlerThread.quitSafely();
		else
			handlerThread.quit();
		serviceState = 1002;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start records its id, redraws the notification and makes sure the observer exists;
		// START_STICKY asks the system to recreate the service after it is killed.
		serviceState = 1000;
		this.startId = startId;
		updateNotification(baseContext);
		startSettingsObserver(baseContext);
		return START_STICKY;
	}
}
