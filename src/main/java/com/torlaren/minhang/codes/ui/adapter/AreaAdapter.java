/*
 * Lists area names from AreaDao in one text row each; loadAreas swaps in a new result set, and
 * getView binds names by position.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.AreaDao;
import com.torlaren.minhang.database.entity.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {

	public List<Area> areas = new ArrayList<Area>();

	public AreaAdapter() {
		super();
	}

	/**
	 * Type 0 loads by type alone and ignores parentCode; any other type loads the children of
	 * parentCode at that type. The field is replaced by the DAO's list and no observer is
	 * notified, so the view changes only after notifyDataSetChanged.
	 */
	public void loadAreas(String parentCode, int type) {
		if (areas != null) {
			areas.clear();
		}
		if (type == 0) {
			areas = AreaDao.findAreasByType(type);
		} else {
			areas = AreaDao.findAreasByParentCode(parentCode, type);
		}
	}

	@Override
	public int getCount() {
		return areas != null ? areas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing; negative positions still reach
		// areas.get.
		return areas != null && position < getCount() ? areas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AreaViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(HztApp.appContext).inflate(
					R.layout.item_area, parent, false);
			holder = new AreaViewHolder();
			holder.label = (TextView) convertView
					.findViewById(R.id.tv_area_name);
			convertView.setTag(holder);
		} else {
			holder = (AreaViewHolder) convertView.getTag();
		}
		// Out-of-range positions blank the label so a recycled row does not show a stale name.
		if (position >= 0 && position < areas.size()) {
			holder.label.setText(areas.get(position).name);
		} else {
			holder.label.setText("");
		}
		return convertView;
	}

}
