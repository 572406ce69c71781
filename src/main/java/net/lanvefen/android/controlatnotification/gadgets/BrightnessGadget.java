/*
 * Gives the brightness tile its title. The rest of its drawing happens in
 * ControlGadget.updateViews, which recognises this class by simple name and reads the brightness
 * settings itself, so the state, icon and label methods here return a constant 0.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import android.content.Context;
import android.content.Intent;

import net.lanvefen.android.controlatnotification.R;

public class BrightnessGadget extends ControlGadget
{
    public BrightnessGadget(Context pContext)
    {
        super(pContext);
    }

    @Override
    public int getState(Context pContext)
    {
        return 0;
    }

    @Override
    public int getIconRes(boolean pTargetState)
    {
        return 0;
    }

    @Override
    public CharSequence getTitle()
    {
        return context.getText(R.string.text_control_brightness);
    }

    @Override
    public void onReceive(Context pContext, Intent pIntent)
    {
    }

    @Override
    protected void setState(Context pContext, boolean pTargetState)
    {
    }

    @Override
    public int getLabelRes()
    {
        return 0;
    }
}
