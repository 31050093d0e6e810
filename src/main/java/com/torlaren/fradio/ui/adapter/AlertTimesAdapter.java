/*
 * Lists time choices; each row shows a label and a check box set from the item's isChecked flag.
 * The constructor copies the given items into the adapter's own list. Adding or removing items in
 * the caller's list later has no effect here.
 */
package com.torlaren.fradio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlaren.fradio.R;
import com.torlaren.fradio.aidl.TimeItem;

import java.util.ArrayList;
import java.util.List;

public class AlertTimesAdapter extends BaseAdapter {

	/**
	 * Starts empty; a null or empty list given to the constructor leaves it empty, so getCount
	 * returns 0.
	 */
	private List<TimeItem> items = new ArrayList<TimeItem>();
	private Context context;
	private boolean isTitle = false;

	public AlertTimesAdapter(Context context, String title,
			List<TimeItem> items, String exitTitle, String exitText) {
		if (items == null || items.size() == 0) {
			this.items = new ArrayList<TimeItem>();
		} else {
			this.items.addAll(items);
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Row 0 is disabled only while isTitle is true.
		if (position == 0 && isTitle) {
			return false;
		}
		return super.isEnabled(position);
	}

	static class ViewHolder {
		TextView mTimeTv;
		CheckBox mCheckBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.alert_dialog_time_list_layout, null);
			holder.mTimeTv = (TextView) convertView
					.findViewById(R.id.time_label_tv);
			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.time_check_box);
			convertView.setTag(holder);
		} else {
			holder = (AlertTimesAdapter.ViewHolder) convertView.getTag();
		}

		// The check state is set from the item on every bind, so a recycled row never keeps the
		// previous row's state.
		TimeItem item = (TimeItem) getItem(position);
		holder.mTimeTv.setText(item.timeLabel);
		if (item.isChecked) {
			holder.mCheckBox.setChecked(true);
		} else {
			holder.mCheckBox.setChecked(false);
		}

		return convertView;
	}

	public static final int TYPE_BUTTON = 0;
	public static final int TYPE_TITLE = 1;
	public static final int TYPE_EXIT = 2;
	public static final int TYPE_CANCEL = 3;
}
