/*
 * Row view types for ChatWithAdapter, whose ordinals are returned as getItemViewType values.
 */
package com.torlaren.minhang.codes.ui.adapter;

enum ChatRowType{

	
	/*********************** CHAT WITH *****************/
	CHAT_WITH_ROW_GROUP,
	CHAT_WITH_ROW_USER,
	CHAT_WITH_ROW_COMMON,
}
