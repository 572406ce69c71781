/*
 * Toggles Wi-Fi. getState polls WifiManager and onReceive reads the state carried by Wi-Fi
 * state-change broadcasts, both converted by mapWifiState, while setState starts WifiTask. That
 * task returns nothing, so the busy phase ends only when a broadcast reports a settled state.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import net.lanvefen.android.controlatnotification.R;

public class WifiGadget extends ControlGadget {

    public WifiGadget(Context pContext) {
        super(pContext);
    }

    /**
     * Enabling and disabling become 2 and 3, which keep applyState busy; unlisted codes become 4,
     * which applyState ignores.
     */
    private int mapWifiState(int wifiState) {
        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLING:
                return 3;
            case WifiManager.WIFI_STATE_DISABLED:
                return 0;
            case WifiManager.WIFI_STATE_ENABLING:
                return 2;
            case WifiManager.WIFI_STATE_ENABLED:
                return 1;
            default:
                return 4;
        }
    }

    @Override
    public int getState(Context pContext) {
        WifiManager manager = (WifiManager) pContext.getSystemService(
                Context.WIFI_SERVICE);
        if (manager == null)
            return 4;
        return mapWifiState(manager.getWifiState());
    }

    @Override
    public int getIconRes(boolean pTargetState) {
        if (pTargetState)
            return R.drawable.ic_appwidget_settings_wifi_on_holo;
        return R.drawable.ic_appwidget_settings_wifi_off_holo;
    }

    @Override
    public CharSequence getTitle() {
        return context.getText(R.string.text_control_wifi);
    }

    @Override
    public void onReceive(Context pContext, Intent pIntent) {
        // Other actions are ignored. A missing extra arrives as -1 and maps to 4, which leaves the
        // gadget unchanged.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(pIntent.getAction()))
            applyState(pContext, mapWifiState(pIntent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE, -1)));
    }
    @Override
    protected void setState(Context pContext, boolean pTargetState) {
        WifiManager manager = (WifiManager)
                pContext.getSystemService(Context.WIFI_SERVICE);
        // Without a WifiManager no task starts.
        if (manager != null)
            new WifiTask(this, manager, pTargetState).execute();
    }

    @Override
    public int getLabelRes() {
        return R.string.gadget_wifi;
    }
    /**
     * Selects column 0 of the indicator arrays.
     */
    @Override
    public int getIndicatorIndex() {
        return 0;
    }
}
