/*
 * Toggles the global automatic-sync switch. getState and onReceive read
 * ContentResolver.getMasterSyncAutomatically as 0 or 1. setState captures the current value and
 * passes it, with the target, to SyncTask, which writes only when the two differ.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import net.lanvefen.android.controlatnotification.R;

public class SyncGadget extends ControlGadget
{
    public SyncGadget(Context pContext)
    {
        super(pContext);
    }

    @Override
    public int getState(Context pContext)
    {
        return ContentResolver.getMasterSyncAutomatically() ? 1 : 0;
    }

    @Override
    public int getIconRes(boolean pTargetState)
    {
        if (pTargetState)
            return R.drawable.ic_appwidget_settings_sync_on_holo;
        return R.drawable.ic_appwidget_settings_sync_off_holo;
    }

    @Override
    public CharSequence getTitle()
    {
        return context.getText(R.string.text_control_sync);
    }

    @Override
    public void onReceive(Context pContext, Intent pIntent)
    {
        applyState(pContext, getState(pContext));
    }

    @Override
    public void setState(Context pContext, boolean pTargetState)
    {
        // Read on the calling thread, so SyncTask compares against the value at request time
        // rather than at run time.
        boolean current = ContentResolver.getMasterSyncAutomatically();
        new SyncTask(this, pTargetState, current, pContext).execute();
    }

    @Override
    public int getLabelRes()
    {
        return R.string.gadget_sync;
    }
}
