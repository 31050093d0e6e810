/*
 * Backs a list of FamilyGame entries shown by name in a common select row, keeping its own list
 * that setItems replaces and appendItems extends; the ItemType given at construction is only
 * stored and returned.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.entity.FamilyGame;

import java.util.ArrayList;
import java.util.List;

public class FamilyGameAdapter extends BaseAdapter {

	public static enum ItemType {
		ALL_GAMES,
		PART_GAMES,
	}

	private ItemType mType;
	private List<FamilyGame> items;

	public FamilyGameAdapter(ItemType type) {
		mType = type;
		items = new ArrayList<FamilyGame>();
	}

	public void setItems(List<FamilyGame> newItems) {
		// Copies the given elements into the adapter's own list, and a null or empty argument just
		// leaves the list empty.
		items.clear();
		if (newItems != null && newItems.size() > 0) {
			items.addAll(newItems);
		}
	}

	public void appendItems(List<FamilyGame> newItems) {
		if (newItems != null && newItems.size() > 0) {
			items.addAll(items.size(), newItems);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public ItemType getItemType() {
		return mType;
	}

	@Override
	public FamilyGame getItem(int position) {
		// Returns null only when the list is empty; otherwise an out-of-range position throws from
		// List.get.
		return (items.size() == 0) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a row is inflated and its Holder stored as the tag only when
		// convertView is null, so the 18 dip text size is set once per row.
		View view = convertView;
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(HztApp.context).inflate(
					R.layout.common_select_item, parent, false);
			holder = new Holder();
			holder.gameName = (TextView) view.findViewById(R.id.select_tv);
			holder.gameName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			// 设置TAG
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		FamilyGame game = getItem(position);
		holder.gameName.setText(game.name);
		return view;
	}

	private static class Holder {
		public TextView gameName;
	}
}
