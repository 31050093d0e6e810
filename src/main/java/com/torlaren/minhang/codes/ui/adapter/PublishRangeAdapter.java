/*
 * Lets the user choose who a post is shared with, from up to three options: class, friends and
 * private. The options are built once in the constructor, and the class option is added only when
 * a profile exists and sharing to class is not disabled. toggleOption changes the selection and
 * passes whether anything is selected to PublishRangeActivity.setRightClickable, as the
 * constructor also does.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.PublishRangeActivity;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

import java.util.ArrayList;
import java.util.List;

public class PublishRangeAdapter extends BaseAdapter {
	/**
	 * Built when the class loads, so HztApp.appContext must already be set by then.
	 */
	private static LayoutInflater inflater = LayoutInflater
			.from(HztApp.appContext);
	private List options = new ArrayList();

	/**
	 * Range type of the current selection, or -1 when nothing is selected.
	 */
	private int selectedType = -1;
	private ArrayList selectedIds;
	private PublishRangeActivity activity;

	/**
	 * The given ids are copied, so later changes to the caller's list do not reach the adapter.
	 */
	public PublishRangeAdapter(PublishRangeActivity activity,
			List selectedIds) {
		this.selectedType = -1;
		this.selectedIds = new ArrayList();
		this.activity = activity;
		this.selectedIds.clear();
		if (selectedIds != null && selectedIds.size() > 0) {
			for (Object o : selectedIds)
				this.selectedIds.add(o);
		}
		loadOptions();
		activity.setRightClickable(selectedIds != null
				&& selectedIds.size() > 0);
	}

	private void loadOptions() {
		Profile profile = ProfileDao.getProfile();
		if (profile != null && !profile.shareToClassDisabled) {
			addOption("item_id_class", activity
					.getString(R.string.publishRangeActivity_class_option), 0);
		}
		addOption("item_id_friends", activity
				.getString(R.string.publishRangeActivity_friends_option), 1);
		addOption("item_id_private", activity
				.getString(R.string.publishRangeActivity_private_option), 2);
	}

	private void addOption(String id, String label, int type) {
		PublishRangeItem item = new PublishRangeItem(this);
		item.id = id;
		item.label = label;
		item.type = type;
		options.add(item);
		// When an incoming id matches this option, its type becomes the selected type.
		if (selectedIds.contains(id))
			selectedType = type;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return getOption(position);
	}

	public PublishRangeItem getOption(int position) {
		return (PublishRangeItem) options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PublishRangeViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_publish_range_item_view, null);
			holder = new PublishRangeViewHolder(this);
			holder.labelText = (TextView) convertView
					.findViewById(R.id.label);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbox);
			convertView.setTag(holder);
		} else {
			holder = (PublishRangeViewHolder) convertView.getTag();
		}
		PublishRangeItem item = (PublishRangeItem) options.get(position);
		if (item != null) {
			holder.labelText.setText(item.label);
			holder.checkBox.setChecked(selectedIds != null
					&& selectedIds.contains(item.id));
		}
		return convertView;
	}

	/**
	 * Each type has exactly one option, so the selection acts as a single choice that can be
	 * cleared. With friends (type 1) selected, tapping private (type 2) clears the list, adds
	 * "item_id_private" and sets the type to 2; tapping private again removes it and resets the
	 * type to -1.
	 */
	public void toggleOption(int position) {
		PublishRangeItem item = getOption(position);
		if (item == null)
			return;
		// Selecting an option of another range type drops the previous selection
		if (item.type != selectedType)
			selectedIds.clear();
		if (selectedIds.contains(item.id)) {
			selectedIds.remove(item.id);
			if (selectedIds.size() <= 0) {
				selectedType = -1;
			}
		} else {
			selectedIds.add(item.id);
			selectedType = item.type;
		}
		notifyDataSetChanged();
		activity.setRightClickable(selectedIds != null
				&& selectedIds.size() > 0);
	}

	/**
	 * Returns the live list, so changes made by the caller alter the adapter's selection.
	 */
	public ArrayList getSelectedIds() {
		return this.selectedIds;
	}
}
