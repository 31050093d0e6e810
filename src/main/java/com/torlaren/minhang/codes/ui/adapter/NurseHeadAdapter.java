/*
 * Lists one entry per meal slot; each row shows its name, a slot icon chosen by position, and the
 * comma-joined recipe names for its food ids. getView reads each NurseHeadList item and strips
 * repeated food ids from that item's own list in place. It then fetches each id's RecipeDetail
 * records through RecipeDetailDao.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.database.dao.RecipeDetailDao;
import com.torlaren.minhang.database.entity.NurseHeadList;
import com.torlaren.minhang.database.entity.RecipeDetail;

import java.util.ArrayList;
import java.util.List;

public class NurseHeadAdapter extends BaseAdapter {
	private static final String TAG = NurseHeadAdapter.class.getSimpleName();

	private Context context;
	private List items = new ArrayList();
	private LayoutInflater inflater;

	/**
	 * 构造方法
	 * 
	 */
	public NurseHeadAdapter(Context context, List _items) {
		this.context = context;
		// The caller's list is kept, not copied, so setItems later clears and refills that same
		// list object.
		items = _items;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * 设置数据
	 * 
	 * @param _items
	 */
	@SuppressWarnings("unchecked")
	public void setItems(List _items) {
		if (items != null && items.size() > 0) {
			items.clear();
		}
		// _items must be non-null, because addAll reads it.
		items.addAll(_items);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		NurseHeadViewHolder itemViewHolder = null;
		if (convertView == null) {
			itemViewHolder = new NurseHeadViewHolder(this);
			convertView = inflater.inflate(R.layout.nurse_head, null);
			itemViewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_nurse_head_adapter_name);
			itemViewHolder.foodsView = (TextView) convertView
					.findViewById(R.id.item_nurse_head_adapter_food);
			itemViewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.item_nurse_head_adapter_icon);
			itemViewHolder.divider = convertView
					.findViewById(R.id.view_line_dg);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (NurseHeadViewHolder) convertView.getTag();
		}

		NurseHeadList item = (NurseHeadList) items.get(position);
		Log.e("", items.size() + "");
		itemViewHolder.nameView.setText(item.name + " : ");
		// Row 0 gets morning_icon and no divider, row 1 gets afternoon_icon, and every later row
		// gets night_icon; every row after the first shows the divider.
		if (position == 0) {
			itemViewHolder.iconView
					.setBackgroundResource(R.drawable.morning_icon);
			itemViewHolder.divider.setVisibility(View.GONE);
		} else if (position == 1) {
			itemViewHolder.iconView
					.setBackgroundResource(R.drawable.afternoon_icon);
			itemViewHolder.divider.setVisibility(View.VISIBLE);
		} else{
			itemViewHolder.iconView
					.setBackgroundResource(R.drawable.night_icon);
			itemViewHolder.divider.setVisibility(View.VISIBLE);
		}

		// 菜谱去重后拼接名称
		StringBuffer sb = new StringBuffer();
		// removeDuplicates edits item.nurseFoodIdsList itself and returns it, so the loop below
		// indexes that same list, now without repeats.
		List fruitlist = removeDuplicates(item.nurseFoodIdsList);
		for (int i = 0; i < fruitlist.size(); i++) {
			List dtailList = null;
			dtailList = RecipeDetailDao.findByRecordId((String) item.nurseFoodIdsList.get(i));
			for (int j = 0; j < dtailList.size(); j++) {
				// A comma goes before every name except the very first; for example, ids [a, b]
				// with recipes [x] and [y, z] give x,y,z.
				if (j == 0 && i == 0) {
					sb.append(((RecipeDetail) dtailList.get(j)).name);
				} else {
					sb.append(",").append(((RecipeDetail) dtailList.get(j)).name);
				}
			}
		}
		
		
		itemViewHolder.foodsView.setText(sb);
		return convertView;
	}

	/**
	 * List数组去除重复元素
	 * 
	 */

	public static List removeDuplicates(List list) {
		// Compares each element with every later one, scanning from the end so that a removal does
		// not shift indexes still to be checked; for example, [a, b, a, a] becomes [a, b].
		// Elements must be non-null Strings because of the cast.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {

				if (((String) list.get(j)).equals(list.get(i))) {
					list.remove(j);

				}
			}

		}

		return list;

	}

}
