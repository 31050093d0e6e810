package com.torlaren.minhang.codes.ui.activity;

/**
 *
 * 功能：ContactListAdapter 内部使用
 *
 */
public class GroupInfo {

	/**
	 * Shown as given in the group header.
	 */
	public String title;	//分类组标题
	/**
	 * Displayed as-is in the header, not recomputed from the child list.
	 */
	public int count;		//数量

}
