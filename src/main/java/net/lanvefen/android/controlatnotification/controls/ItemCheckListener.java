/*
 * Check-box click handler for one adapter row. It stores the new checked state under
 * control_item_check_ plus that row's control id, then notifies the service and the widgets.
 */
package net.lanvefen.android.controlatnotification.controls;

import android.view.View;
import android.widget.CheckBox;

import net.lanvefen.android.controlatnotification.service.ServiceMain;

class ItemCheckListener implements View.OnClickListener {
	final ControlAdapter adapter;
	private final int position;

	ItemCheckListener(ControlAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		boolean flag = ((CheckBox) view).isChecked();
		adapter.editor.putBoolean("control_item_check_"+ ((ControlItem) adapter.items.get(this.position)).controlId, flag);
		// commit writes synchronously, so the service command and widget update that follow see
		// the new value.
		adapter.editor.commit();
		ServiceMain.sendCommand(991);
		ControlUtils.sendWidgetUpdate(adapter.context);
	}
}
