/*
 * Backs a check-list of publish ranges with up to three fixed options (class, friends, private),
 * each in its own group, built once from the current profile in the constructor. Taps go through
 * setSelected, which keeps the selected ids within a single group and redraws rows whose check
 * boxes mirror the id list. After the constructor and after each tap, it tells the
 * PublishRangeActivity whether to enable its finish button, which is on exactly when at least one
 * id is selected.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.ui.activity.PublishRangeActivity;

import java.util.ArrayList;
import java.util.List;

public class RangeAdapter extends BaseAdapter {
    public static final String ITEM_ID_CLASS = "item_id_class";
    public static final String ITEM_ID_FRIENDS = "item_id_friends";
    public static final String ITEM_ID_PRIVATE = "item_id_private";
    private PublishRangeActivity activity;
    private List<RangeItem> rangeList = new ArrayList<RangeAdapter.RangeItem>();
    /**
     * Shared by all instances and created once, from the application context, when the class
     * loads.
     */
    private static LayoutInflater mLayoutInflater = LayoutInflater.from(HztApp.context);
    /**
     * Group of the current selection, or -1 when nothing is selected; setSelected compares against
     * it to decide whether to clear the list.
     */
    private int selectedGroup = -1;
    private ArrayList<String> mSelectedIds = new ArrayList<String>();

    public RangeAdapter(PublishRangeActivity activity, List<String> selectedIds) {
        this.activity = activity;
        this.mSelectedIds.clear();
        if (selectedIds != null && selectedIds.size() > 0) {
            this.mSelectedIds.addAll(selectedIds);
        }
        // Must run after mSelectedIds is filled, because addItem derives selectedGroup from it.
        setRangeList();
        this.activity.setFinishButtonEnabled(selectedIds != null && selectedIds.size() > 0);
    }

    private void setRangeList() {
        Profile profile = ProfileDao.getCurrent();
        // The class option appears only when a profile exists and allows class sharing;
        // getDefaultRangeIds applies the same test, so the default it returns is always one of the
        // listed options.
        if (profile != null && !profile.shareToClassDisabled) {
            addItem(ITEM_ID_CLASS, activity.getString(R.string.publish_range_class), 0);
        }
        addItem(ITEM_ID_FRIENDS, activity.getString(R.string.publish_range_friend), 1);
        addItem(ITEM_ID_PRIVATE, activity.getString(R.string.publish_range_private), 2);
    }
    
    public static ArrayList<String> getDefaultRangeIds() {
    	ArrayList<String> result = new ArrayList<String>();
    	Profile profile = ProfileDao.getCurrent();
    	if (profile != null && !profile.shareToClassDisabled) {
    		result.add(ITEM_ID_CLASS);
    	} else {
    		result.add(ITEM_ID_FRIENDS);
    	}
    	return result;
    }

    private void addItem(String id, String displayName, int group) {
        RangeItem userItem = new RangeItem();
        userItem.id = id;
        userItem.name = displayName;
        userItem.group = group;
        this.rangeList.add(userItem);
        // When several passed ids match, the group of the last matching item added wins.
        if (mSelectedIds.contains(id))
            selectedGroup = group;
    }

    @Override
    public int getCount() {
        return rangeList.size();
    }

    @Override
    public RangeItem getItem(int position) {
        return rangeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.select_range_item, null);
            holder = new Holder();
            holder.name = (TextView) view.findViewById(R.id.item_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.item_check_button);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        RangeItem item = rangeList.get(position);
        if (item != null) {
            holder.name.setText(item.name);
            holder.checkBox.setChecked(this.mSelectedIds != null && mSelectedIds.contains(item.id));
        }
        return view;
    }

    /**
     * Toggles the item, first clearing the list if the item belongs to another group. Example:
     * with [class] selected (group 0), tapping friends clears the list because 1 != 0, adds
     * friends and sets the group to 1; tapping friends again removes it, and the empty list resets
     * the group to -1.
     */
    public void setSelected(int position) {
        RangeItem item = getItem(position);
		if (item != null) {
			if (item.group != selectedGroup) {
				mSelectedIds.clear();
			}
			if (mSelectedIds.contains(item.id)) {
				mSelectedIds.remove(item.id);
				if (mSelectedIds.size() <= 0) {
					selectedGroup = -1;
				}
			} else {
				mSelectedIds.add(item.id);
				this.selectedGroup = item.group;
			}
			notifyDataSetChanged();
			activity.setFinishButtonEnabled(this.mSelectedIds != null && mSelectedIds.size() > 0);
		}
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter the
     * selection.
     */
    public ArrayList<String> getSelectedId() {
        return this.mSelectedIds;
    }

    private class Holder {
        private TextView name;
        private CheckBox checkBox;
    }

    private class RangeItem {
        public String id;
        public String name;
        public int group;
    }
}
