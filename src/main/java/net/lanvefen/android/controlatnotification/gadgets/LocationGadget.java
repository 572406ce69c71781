/*
 * Toggles the GPS location provider. getState reads the secure setting and yields only 0 or 1, and
 * onReceive ignores the intent's contents and reads the setting again. setState hands the write to
 * LocationTask, which reports back through applyState. Because getState never returns a
 * transitional code, the busy phase ends only when that task or a later broadcast reports.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import net.lanvefen.android.controlatnotification.R;

public class LocationGadget extends ControlGadget
{

    public LocationGadget(Context pContext)
    {
        super(pContext);
    }

    @Override
    public int getState(Context pContext)
    {
        boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(
                pContext.getContentResolver(),LocationManager.GPS_PROVIDER);
        return gpsEnabled ? 1 : 0;
    }

    @Override
    public int getIconRes(boolean pTargetState)
    {
        if (pTargetState)
            return R.drawable.ic_appwidget_settings_gps_on_holo;
        return R.drawable.ic_appwidget_settings_gps_off_holo;
    }

    @Override
    public CharSequence getTitle()
    {
        return context.getText(R.string.text_control_gps);
    }

    @Override
    public void onReceive(Context pContext, Intent pIntent)
    {
        // Any intent triggers a fresh read; a result of 0 or 1 clears busy and may replay a queued
        // toggle.
        applyState(pContext, getState(pContext));
    }

    @Override
    public void setState(Context pContext, boolean pTargetState)
    {
        ContentResolver resolver = pContext.getContentResolver();
        new LocationTask(this, resolver, pTargetState, pContext).execute();
    }

    @Override
    public int getLabelRes()
    {
        return R.string.gadget_gps;
    }
}
