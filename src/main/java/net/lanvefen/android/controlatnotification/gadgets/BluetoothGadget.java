/*
 * Exposes the Bluetooth radio as a ControlGadget. getState and onReceive both turn
 * BluetoothAdapter states into the shared 0–4 codes through mapAdapterState, and setState hands
 * the switch to BluetoothToggleTask. That task returns nothing, so the gadget leaves its busy
 * phase only when onReceive later passes a settled state to applyState.
 */
package net.lanvefen.android.controlatnotification.gadgets;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import net.lanvefen.android.controlatnotification.R;

public class BluetoothGadget extends ControlGadget {
    /**
     * Static and filled lazily by getState; BluetoothToggleTask reads it directly instead of
     * receiving it.
     */
    static BluetoothAdapter adapter;

    public BluetoothGadget(Context pContext) {
        super(pContext);
    }


    /**
     * Anything not listed becomes 4, including the -1 that onReceive uses when the extra is
     * missing; applyState ignores 4, so such a report leaves the gadget unchanged.
     */
    private int mapAdapterState(int adapterState) {
        switch (adapterState) {
            case BluetoothAdapter.STATE_OFF:
                return 0;
            case BluetoothAdapter.STATE_ON:
                return 1;
            case BluetoothAdapter.STATE_TURNING_ON:
                return 2;
            case BluetoothAdapter.STATE_TURNING_OFF:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public int getState(Context pContext) {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
            // The device has no adapter, so the gadget reports unknown and leaves the field null,
            // and the next call tries again.
            if (adapter == null) {
                return 4;
            }
        }
        return mapAdapterState(adapter.getState());
    }

    @Override
    public int getIconRes(boolean pTargetState) {

        if (pTargetState)
            return R.drawable.ic_appwidget_settings_bluetooth_on_holo;
        return R.drawable.ic_appwidget_settings_bluetooth_off_holo;
    }

    @Override
    public CharSequence getTitle() {

        return context.getText(R.string.text_control_bluetooth);
    }

    @Override
    public void onReceive(Context pContext, Intent intent) {

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            int stateInt = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            applyState(pContext, mapAdapterState(stateInt));
        }
    }

    @Override
    protected void setState(Context pContext, boolean pTargetState) {

        // A null adapter means getState never found one, so no task is started.
        if (adapter != null)
            new BluetoothToggleTask(this, pTargetState).execute();
    }

    @Override
    public int getLabelRes() {

        return R.string.gadget_bluetooth;
    }
}
