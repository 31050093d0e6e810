/*
 * Caches the class-name view of one group row, so getGroupView can rebind a recycled row without
 * searching its views.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.TextView;

/**
 * 父列表的视图缓存类，保存父列表出现的列表项的视图
 *
 */
class GroupViewHolder {

	/**
	 * 班级名称
	 */
	public TextView titleView;
	
	final NoteNotBrowseAct activity;
	
	GroupViewHolder(NoteNotBrowseAct activity) {
		this.activity = activity;
	}
}
