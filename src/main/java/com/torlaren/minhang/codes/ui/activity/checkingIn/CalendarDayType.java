/*
 * Marks whether a grid cell is in the previous, shown or next month.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

/**
 * 日历中日期的类型
 * 
 */
public enum CalendarDayType {
	LAST_MONTH, NOW_MONTH, NEXT_MONTH, NEXT_MONTH_PLACEHOLDER,
}
