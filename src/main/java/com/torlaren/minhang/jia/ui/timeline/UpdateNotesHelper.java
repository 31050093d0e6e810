/*
 * Holds the timeline refresh state as one shared static int, with NONE, REFRESHING_FORWRAD and
 * UPDATING_NOTES as its values.
 */
package com.torlaren.minhang.jia.ui.timeline;

public class UpdateNotesHelper {
	/**
	 * 空状态
	 */
	public static final int NONE = 0;
	
	/**
	 * 正在刷新
	 */
	public static final int REFRESHING_FORWRAD = 1;
	
	/**
	 * 正在更新动态
	 */
	public static final int UPDATING_NOTES = 2;
	
	/**
	 * 时间线状态
	 */
	public static int refreshState = NONE;
}
