/*
 * Base class for the notification toggles. Each subclass reads and writes one device setting,
 * while this class keeps the toggle bookkeeping for each instance and draws the tile into
 * RemoteViews. A tap goes to requestToggle, which picks a target, marks the gadget busy and calls
 * the subclass setState. The subclass later reports the real state through applyState, from its
 * onReceive or from a background task; this clears busy and replays any toggle queued in the
 * meantime. updateViews reads getCurrentState, so a tile shows its in-between look from the tap
 * until that report arrives.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import net.lanvefen.android.controlatnotification.R;
import net.lanvefen.android.controlatnotification.controls.ControlUtils;

/*
 * State codes: 0 off, 1 on, 2 turning on, 3 turning off, 4 unknown.
 * getCurrentState reports 5 while a requested change is pending.
 */
public abstract class ControlGadget
{
    /**
     * Static, so every gadget shares it and each constructor overwrites it with its own argument.
     * getTitle, the view-id lookups and the tasks' widget updates all use whichever context was
     * set last.
     */
    protected static Context context;

	/**
	 * Indicator drawables indexed by getIndicatorIndex, which returns 0 or 1 in the shown
	 * subclasses, so each array needs at least two entries.
	 */
	private static final int[] offIcons = {
			R.drawable.appwidget_settings_ind_off_c_holo,
			R.drawable.appwidget_settings_ind_off_c_holo,
			R.drawable.appwidget_settings_ind_off_c_holo };
	private static final int[] midIcons = {
			R.drawable.appwidget_settings_ind_mid_c_holo,
			R.drawable.appwidget_settings_ind_mid_c_holo,
			R.drawable.appwidget_settings_ind_mid_c_holo };
	private static final int[] onIcons = {
			R.drawable.appwidget_settings_ind_on_c_holo,
			R.drawable.appwidget_settings_ind_on_c_holo,
			R.drawable.appwidget_settings_ind_on_c_holo };
	/**
	 * busy holds from a request until a settled state arrives. reported is the last on/off state
	 * seen and stays null until then. target is the last requested value and is null before the
	 * first tap. queued marks a tap made while busy.
	 */
	private Boolean busy = false;
	private Boolean reported = null;
	private Boolean target = null;
	private boolean queued = false;

    public ControlGadget(Context pContext) {
        context = pContext;
    }

    /**
     * Maps the gadget class, by simple name, to a slot from 0 to 5 and asks ControlUtils for the
     * view id of the given part in that slot, always using the static context; any other class
     * gets 10. getButtonViewId passes 1, getImageViewId 2, getIndicatorViewId 3 and getTitleViewId
     * 4. Example: WifiGadget asking for its indicator resolves to getPositionViewId(context, 3,
     * 0).
     */
    private static int getViewId(Context mContext, Class clazz, int buttonIndex) {
        return (clazz.getSimpleName().equals(WifiGadget.class.getSimpleName()))?  ControlUtils.getPositionViewId( context, buttonIndex, 0):
               (clazz.getSimpleName().equals(MobileDataGadget.class.getSimpleName()))?  ControlUtils.getPositionViewId( context, buttonIndex, 1):
               (clazz.getSimpleName().equals(BluetoothGadget.class.getSimpleName()))?  ControlUtils.getPositionViewId( context, buttonIndex, 2):
                (clazz.getSimpleName().equals(LocationGadget.class.getSimpleName()))?  ControlUtils.getPositionViewId( context, buttonIndex, 3):
                (clazz.getSimpleName().equals(SyncGadget.class.getSimpleName()))?  ControlUtils.getPositionViewId( context, buttonIndex, 4):
                (clazz.getSimpleName().equals(BrightnessGadget.class.getSimpleName()))?  ControlUtils.getPositionViewId( context, buttonIndex, 5): 10 ;

    }

    /**
     * Fills gadget_state_template with the gadget's own label and the given state label, for the
     * tile's content description.
     */
    private final String describeState(Context pContext, int pLabelRes) {
		return pContext.getString(R.string.gadget_state_template,
				pContext.getString(getLabelRes()),
				pContext.getString(pLabelRes));
	}

    /**
     * Reads the system brightness, 0 to 255. Any exception leaves 0, which updateViews draws as
     * the lowest band.
     */
    private static int readBrightness(Context pContext) {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(pContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }
        return brightness;
    }



    /**
     * A read error counts as manual.
     */
    private static boolean isAutoBrightness(Context pContext) {
        try {
            if (Settings.System.getInt(pContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

	public abstract int getState(Context pContext);
	public abstract int getIconRes(boolean pTargetState);
	public abstract CharSequence getTitle();
	/**
	 * Records a reported state code. Codes 0 and 1 settle the gadget. Codes 2 and 3 mark it busy,
	 * with reported set to the state it is leaving. Code 4 and any unknown code change nothing.
	 * Case 3 runs on into the empty default, so it ends the same way.
	 */
	protected final void applyState(Context pContext, int state)
	{
		boolean oldBusy = busy;
		switch (state)
		{
			case 0:
				busy = false;
				reported = false;
				break;
			case 1:
				busy = false;
				reported = true;
				break;
			case 2:
				busy = true;
				reported = false;
				break;
			case 3:
				busy = true;
				reported = true;
			default:
				break;
		}
		// A toggle requested while busy is replayed once the change settles
		if (oldBusy && !busy && queued)
		{
			// The test reduces to this: a target exists and either differs from reported or
			// nothing was reported. Example: a tap from state 0 sets target true and busy. A
			// second tap while busy flips target to false and queues it. A report of 1 then ends
			// busy with reported true, so setState(false) runs at once and busy is set again.
			if ((reported == null
					|| target == null
					|| !target.equals(reported))
					&& target != null)
			{
				busy = true;
				setState(pContext, target);
			}
			// The queue is also cleared when no replay is needed, for example when the settled
			// state already equals the target.
			queued = false;
		}
	}
	public abstract void onReceive(Context pContext, Intent intent);

    /**
     * Sets the title, icon and indicator, and on API 15 and up also the content description, which
     * RemoteViews supports from that level. Brightness is drawn from the system settings rather
     * than from getCurrentState; every other gadget follows the three codes that getCurrentState
     * can return.
     */
    public final void updateViews(Context pContext,
            RemoteViews views) {
        int contentDescription = getButtonViewId();
        int iconImageId = getImageViewId();
        int indicatorImageId = getIndicatorViewId();
        int indicatorArrayIndex = getIndicatorIndex();
        int titleViewId = getTitleViewId();
        int state = getCurrentState(pContext);

        views.setTextViewText(titleViewId, getTitle());
        if (getClass().getSimpleName().equals(BrightnessGadget.class.getSimpleName())) {
            if (isAutoBrightness(pContext)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    views.setContentDescription(R.id.btn_pos5, pContext.getString(
                            R.string.gadget_brightness_template,
                            pContext.getString(R.string.gadget_brightness_state_auto)));
                }
                views.setImageViewResource(iconImageId,
                        R.drawable.ic_appwidget_settings_brightness_auto_holo);
                views.setImageViewResource(indicatorImageId,
                        onIcons[indicatorArrayIndex]);
            } else {
                // The bands use strict comparisons against 204 and 76.5: values 205–255 show full,
                // 77–204 half and 0–76 off. The indicator is on for 77 and above.
                int brightness = readBrightness(pContext);
                if (brightness > (255 * 0.8)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        views.setContentDescription(contentDescription,
                                pContext.getString(R.string.gadget_brightness_template,
                                        pContext.getString(R.string.gadget_brightness_state_full)));
                    }
                    views.setImageViewResource(iconImageId,
                            R.drawable.ic_appwidget_settings_brightness_full_holo);
                } else if (brightness > (255 * 0.3)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        views.setContentDescription(contentDescription,
                                pContext.getString(R.string.gadget_brightness_template,
                                        pContext.getString(R.string.gadget_brightness_state_half)));
                    }
                    views.setImageViewResource(iconImageId,
                            R.drawable.ic_appwidget_settings_brightness_half_holo);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        views.setContentDescription(contentDescription,
                                pContext.getString(R.string.gadget_brightness_template,
                                        pContext.getString(R.string.gadget_brightness_state_off)));
                    }
                    views.setImageViewResource(iconImageId,
                            R.drawable.ic_appwidget_settings_brightness_off_holo);
                }
                if (brightness > (255 * 0.3)) {
                    views.setImageViewResource(indicatorImageId,
                            onIcons[indicatorArrayIndex]);
                } else {
                    views.setImageViewResource(indicatorImageId,
                            offIcons[indicatorArrayIndex]);
                }
            }
        } else {
            // Only 0, 1 and 5 need cases, because getCurrentState returns nothing else.
            switch (state) {
                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        views.setContentDescription(contentDescription,
                                describeState(pContext, R.string.gadget_state_off));
                    }
                    views.setImageViewResource(iconImageId, getIconRes(false));
                    views.setImageViewResource(indicatorImageId, offIcons[indicatorArrayIndex]);
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        views.setContentDescription(contentDescription,
                                describeState(pContext, R.string.gadget_state_on));
                    }
                    views.setImageViewResource(iconImageId, getIconRes(true));
                    views.setImageViewResource(indicatorImageId, onIcons[indicatorArrayIndex]);
                    break;
                // A pending change shows the target's icon; turning on uses the mid indicator and
                // turning off uses the off indicator.
                case 5:
                    boolean targetState = isTargetOn();
                    if (targetState) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            views.setContentDescription(contentDescription,
                                    describeState(pContext, R.string.gadget_state_turning_on));
                        }
                        views.setImageViewResource(iconImageId, getIconRes(true));
                        views.setImageViewResource(indicatorImageId, midIcons[indicatorArrayIndex]);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            views.setContentDescription(contentDescription,
                                    describeState(pContext,
                                            R.string.gadget_state_turning_off));
                        }
                        views.setImageViewResource(iconImageId, getIconRes(false));
                        views.setImageViewResource(indicatorImageId, offIcons[indicatorArrayIndex]);
                    }
                    break;
            }
        }
    }

	protected abstract void setState(Context pContext, boolean pTargetState);

	public abstract int getLabelRes();

	/**
	 * Picks the new target from the shown state: 0 gives on, 1 gives off, and 5 flips the current
	 * target, or gives off when there is none yet. While busy the request is only recorded, and
	 * applyState replays it later; otherwise setState runs at once.
	 */
	public final void requestToggle(Context pContext)
	{
		boolean newTarget = false;
		switch (getCurrentState(pContext))
		{
			case 0:
				newTarget = true;
				break;
			case 5:
				if (target != null)
					newTarget = !target;
			default:
				break;
		}
		target = newTarget;
		if (busy)
			queued = true;
		else
		{
			busy = true;
			setState(pContext, newTarget);
		}
	}
	/**
	 * Chooses the column in the indicator arrays; WifiGadget and MobileDataGadget override it to
	 * return 0.
	 */
	public int getIndicatorIndex()
	{
		return 1;
	}
	/**
	 * Collapses states for display and toggling. busy always gives 5, subclass codes 0 and 1 pass
	 * through, and 2, 3, 4 or any other code also give 5, so a radio that is changing without a
	 * tap also reads as pending.
	 */
	public final int getCurrentState(Context pContext) {
        if (busy) return 5;
        switch (getState(pContext))
        {
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return 5;
    }

    public int getButtonViewId() {
        return getViewId(context, getClass(), 1);

    }

    /**
     * False when no target has been set yet.
     */
    public final boolean isTargetOn() {
        return target != null && target;

    }
    public int getImageViewId() {
        return getViewId(context, getClass(), 2);
    }
    public int getIndicatorViewId() {
        return getViewId(context, getClass(), 3);
    }

    public int getTitleViewId() {
        return getViewId(context, getClass(), 4);
    }

}
