/*
 * Orders CalendarItem objects by their date field; compare casts both raw arguments to
 * CalendarItem, so any other type throws ClassCastException.
 */
package com.torlaren.minhang.codes.ui.adapter;

import java.util.Calendar;
import java.util.Comparator;

class CalendarComparator implements Comparator{
	
	final ChatListAdapter owner;
	
	CalendarComparator(ChatListAdapter owner){
		this.owner = owner;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) // 实现接口中的方法
	{
		return this.compareByDate((CalendarItem) lhs, (CalendarItem) rhs);
	}

	// 日期为空时按最早时间处理，结果按日期由新到旧排列
	public int compareByDate(CalendarItem calendarItem1, CalendarItem calendarItem2)
	{
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(0);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(0);

		if (calendarItem1.date != null) {
			calendar1.setTime(calendarItem1.date.getTime());
		}
		if (calendarItem2.date != null) {
			calendar2.setTime(calendarItem2.date.getTime());
		}

		// The arguments are swapped on purpose: item1 at 1000 ms and item2 at 2000 ms returns a
		// positive value, which puts item2 first.
		return calendar2.compareTo(calendar1);
	}
}
