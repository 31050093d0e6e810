/*
 * Holds the name, avatar and badge views of one child row, so ClassExpandableAdapter.getChildView
 * can rebind a recycled row through its tag.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 子列表的视图缓存类，保存子列表出现的列表项的视图对象
 */
class ChildViewHolder {

	/**
	 * 学生名称
	 */
	public TextView nameView;
	
	/**
	 * 学生的头像
	 */
	public ImageView avatarView;
	
	/**
	 *  保存状态的图标
	 */
	public ImageView badgeView;
	
	final NoteNotBrowseAct activity;		
	
	/**
	 * 构造函数，初始化部分数据
	 * @param activity
	 */
	ChildViewHolder(NoteNotBrowseAct activity) {
		this.activity = activity;
	}
}
