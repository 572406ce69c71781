/*
 * List adapter that shows each control item as a row with an icon, a title, a message and a check
 * state read from the default shared preferences. A row is inflated once, and its child views are
 * cached in a ViewHolder stored in the view tag. Each getView call then refills the row from the
 * item list. The editor and items are package-visible so that ItemCheckListener can write check
 * changes back through them.
 */
package net.lanvefen.android.controlatnotification.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.lanvefen.android.controlatnotification.R;

public class ControlAdapter extends ArrayAdapter {
	Context context;
	SharedPreferences prefs;
	/**
	 * Shared with ItemCheckListener, which commits check-box changes through this editor.
	 */
	SharedPreferences.Editor editor;

	List items;

	public ControlAdapter(Context context, int textViewResourceId, List items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;

		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		editor = prefs.edit();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView already has its holder in the tag, so only a null view is
		// inflated.
		View view = convertView;
		final ViewHolder holder;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.fragment_control_item_data, null);

			holder = new ViewHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.control_item_icon);
			holder.title = (TextView) view
					.findViewById(R.id.control_item_title);
			holder.message = (TextView) view
					.findViewById(R.id.control_item_message);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.control_item_check_setting);
			holder.checkBox.setOnClickListener(new ItemCheckListener(this, position));

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Row content is rewritten on every call because a recycled view still shows the previous
		// item's data.
		holder.icon
				.setImageResource(((ControlItem) items.get(position)).iconRes);
		holder.title.setText(((ControlItem) items.get(position)).title);
		holder.message.setText(((ControlItem) items.get(position)).message);
		// A missing key counts as checked; for example, control 3 with no control_item_check_3
		// entry shows as checked.
		boolean flag = prefs.getBoolean("control_item_check_"
				+ ((ControlItem) items.get(position)).controlId, true);
		holder.checkBox.setChecked(flag);
		holder.checkBox.setClickable(true);
		// The check box stays clickable only while setting_lockapp is true, which is also its
		// default.
		if (!prefs.getBoolean("setting_lockapp", true)) {
			holder.checkBox.setClickable(false);
		}
		holder.checkBox.setVisibility(View.GONE);

		return view;
	}
}
