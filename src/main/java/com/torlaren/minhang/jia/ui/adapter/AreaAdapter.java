/*
 * Feeds a list or spinner with Area rows loaded from AreaDao. Each row shows the area's name, and
 * loadData swaps in a new list for the next query.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AreaDao;
import com.torlaren.minhang.jia.entity.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {

	/**
	 * The list is public and is replaced on each load, and getCount and getItem treat a null list
	 * as empty.
	 */
	public List<Area> spinnerList = new ArrayList<Area>();
	
	public void loadData(String pCode, int type) {
		if (spinnerList != null) {
			spinnerList.clear();
		}
		// Type 0 loads by type alone and ignores pCode; for example, loadData("x", 0) and
		// loadData(null, 0) give the same list.
		if (type == 0) {
			spinnerList = AreaDao.getAreasBytype(type);
		}else {
		spinnerList = AreaDao.getAreasBypCode(pCode, type);
		}
	}

	@Override
	public int getCount() {
		return (spinnerList != null) ? spinnerList.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return (spinnerList != null && position < getCount()) 
				? spinnerList.get(position) 
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Every item id is 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder = null;
		// The Holder stored in the tag lets a recycled row skip its findViewById lookup.
		if(view==null){
			view = LayoutInflater.from(HztApp.context).inflate(R.layout.setting_profile_spinner_item, parent, false);
			holder = new Holder();
			holder.content = (TextView) view.findViewById(R.id.tv_profile_spinner_area);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		
		// Out-of-range positions show empty text; for example, position 5 with 3 areas sets "".
		if (position >= 0 && position < spinnerList.size()) {
			holder.content.setText(spinnerList.get(position).name);
		}else{
			holder.content.setText("");
		}
		
		return view;
	}
	
	private static class Holder {
		public TextView content;
	}
	
}
