/*
 * Toggles mobile data through connectivity methods reached by reflection. readMobileDataState
 * backs both getState and onReceive, and setState passes the write to MobileDataTask, which
 * reports the result through applyState. Every read returns 0 or 1, or falls back to 4, which
 * applyState ignores, so a failed read leaves the gadget as it was.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.lanvefen.android.controlatnotification.R;

public class MobileDataGadget extends ControlGadget {

    public MobileDataGadget(Context pContext) {
        super(pContext);
    }
    /**
     * Fetches the ConnectivityManager's private mService object and calls its
     * getMobileDataEnabled. Both lookups use the exact runtime classes, and getDeclaredField and
     * getDeclaredMethod see only members declared on that class, not inherited ones. If either
     * member is inherited rather than declared there, the lookup throws and the result is 4.
     */
    private int readMobileDataState(Context pContext) {

            ConnectivityManager manager = (ConnectivityManager) pContext.getSystemService(  Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return 4;
            }
            boolean isMobileDataEnabled = false; // Assume disabled
            try
            {
                Class cmClass = Class.forName(manager.getClass().getName());
                Field iConnectivityManagerField = cmClass.getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);
                Object iConnectivityManager = iConnectivityManagerField.get(manager);
                Class iConnectivityManagerClass =
                        Class.forName(iConnectivityManager.getClass().getName());
                Method getMobileDataEnabledMethod =
                        iConnectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");
                getMobileDataEnabledMethod.setAccessible(true);

                // Make the method call, using the .invoke(), and pass to result we use .toString
                // to return "true" or "false" and we check if it equal "true" and we are all set.


                isMobileDataEnabled =
                        Boolean.valueOf(getMobileDataEnabledMethod.invoke(iConnectivityManager).toString());
            }
            catch (Exception e)
            {
                // Some problem accessible private API and vendor codes.
                e.printStackTrace();
                return 4;
            }
            // The flag is true only if the invoke result's text was "true" in any letter case. A
            // null result throws inside the try and gives 4 instead.
            if(isMobileDataEnabled){
                return 1;
            }
            return 0;

    }

    @Override
    public int getState(Context pContext) {

        return readMobileDataState(pContext);
    }

    @Override
    public int getIconRes(boolean pTargetState) {

        if (pTargetState)
            return R.drawable.ic_appwidget_settings_data_on_holo;
        return R.drawable.ic_appwidget_settings_data_off_holo;
    }

    @Override
    public CharSequence getTitle() {

        return context.getText(R.string.text_control_data);
    }

    @Override
    public void onReceive(Context pContext, Intent pIntent) {
        // Ignores the intent's contents and reads the setting again.
        applyState(pContext, readMobileDataState(pContext));
    }
    @Override
    protected void setState(Context pContext, boolean pTargetState) {
        ConnectivityManager manager = (ConnectivityManager) pContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager no task starts.
        if (manager != null){
            new MobileDataTask(this, manager, pTargetState, pContext).execute();
        }
    }

    @Override
    public int getLabelRes() {
        return R.string.gadget_data;
    }
    /**
     * Selects column 0 of the indicator arrays.
     */
    @Override
    public int getIndicatorIndex() {
        return 0;
    }
}
