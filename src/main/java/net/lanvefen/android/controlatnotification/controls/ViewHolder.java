/*
 * Caches the child views of one control row, so ControlAdapter can refill a recycled row without
 * looking them up again.
 */
package net.lanvefen.android.controlatnotification.controls;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView message;
	public CheckBox checkBox;
	final ControlAdapter adapter;

	public ViewHolder(ControlAdapter adapter) {
		this.adapter = adapter;
	}
}
