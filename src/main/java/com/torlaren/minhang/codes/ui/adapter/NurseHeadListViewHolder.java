/*
 * Lets NurseHeadListAdapter reach a row's title and nested list without repeated lookups. It is
 * built once per inflated row, together with its owning adapter.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.TextView;

import com.torlaren.minhang.Tool.CTMViews.views.MyListView;

/**
 * Caches a dietitian row's title and nested dish list, and is stored as the row's tag.
 */
class NurseHeadListViewHolder {
    final NurseHeadListAdapter adapter;
	TextView titleText;
    MyListView foodList;

	NurseHeadListViewHolder(NurseHeadListAdapter adapter)
	{
		this.adapter = adapter;
	};
}
