/*
 * Switches Wi-Fi on a background thread. It first reads the access-point state through
 * getWifiApState and, when enabling, switches the access point off through setWifiApEnabled, both
 * reached by reflection, before calling setWifiEnabled. Reflection failures are printed and
 * skipped, so setWifiEnabled is reached whether or not either reflective call fails.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.reflect.Method;

class WifiTask extends AsyncTask<Void, Void, Void>
{
    final WifiGadget gadget;
    private final WifiManager manager;
    private final boolean enable;
    WifiTask(WifiGadget pGadget, WifiManager pManager, boolean pEnable)
    {
        gadget = pGadget;
        manager = pManager;
        enable = pEnable;
    }
    @Override
    protected Void doInBackground(Void... params) {

            // Stays 4 when the read fails, and 4 never triggers the access-point step.
            int wifiApState = 4;
            try
            {
                Class managerClass = Class.forName(manager.getClass().getName());
                Method getWifiApStateMethod =
                        managerClass.getDeclaredMethod("getWifiApState");
                getWifiApStateMethod.setAccessible(true);
                wifiApState =
                        (Integer) getWifiApStateMethod.invoke(manager);
            }
            catch (Exception e)
            {
                // Some problem accessible private API and vendor codes.
                e.printStackTrace();
            }
            // Normalize AP states reported with an offset of 10
            if (wifiApState > 10) {
                // Only values strictly above 10 are reduced: 13 becomes 3, while 10 stays 10 and
                // matches neither 2 nor 3.
                wifiApState -= 10;
            }
            Log.d("xx", "wifiApState : " + wifiApState);
            // Turn the access point off before enabling wifi
            if (enable && (wifiApState == 2 || wifiApState == 3)) {
                try {
                    Class managerClass = Class.forName(manager.getClass().getName());
                    Method setWifiApEnabledMethod =
                            managerClass.getDeclaredMethod("setWifiApEnabled" , WifiConfiguration.class, boolean.class);
                    setWifiApEnabledMethod.setAccessible(true);
                    // Passes a null configuration and false; the return value is ignored.
                    setWifiApEnabledMethod.invoke(manager, null, false);


                } catch (Exception e) {
                    // Some problem accessible private API and vendor codes.
                    e.printStackTrace();
                }
            }

                // Runs whether or not the access-point step succeeded. Nothing is reported from
                // here, so the gadget learns the outcome from its broadcasts.
                manager.setWifiEnabled(enable);


        return null;
    }
}
