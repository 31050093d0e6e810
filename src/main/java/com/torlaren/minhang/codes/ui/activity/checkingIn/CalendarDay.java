/*
 * Value object for one grid cell, filled through chained setters in CalendarAdapter.showMonth.
 * month is the zero-based Calendar month, and timeInMillis is that date's local midnight, used for
 * check-in lookups and the today test.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

/**
 * 签到页面，单个日期实体类，
 * 
 */
public class CalendarDay {
	 public CalendarDayType dayType;
	 public long timeInMillis;
	 public int year;
	 public int month;
	 public int day;
	 public int weekday;

	final CalendarAdapter adapter;

	public CalendarDay(CalendarAdapter adapter) {
		this.adapter = adapter;
	}

	 public CalendarDay setDay(int day) {
		this.day = day;
		return this;
	}

	 public CalendarDay setMonth(int month) {
		this.month = month;
		return this;
	}

	 public CalendarDay setYear(int year) {
		this.year = year;
		return this;
	}

	public CalendarDay setTimeInMillis(long timeInMillis) {
		this.timeInMillis = timeInMillis;
		return this;
	}

	 public CalendarDay setWeekday(int weekday) {
		this.weekday = weekday;
		return this;
	}

	 public CalendarDay setDayType(CalendarDayType dayType) {
		this.dayType = dayType;
		return this;
	}

}
