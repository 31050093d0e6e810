/*
 * Builds a fixed 42-cell month grid for the check-in calendar. showMonth fills days with
 * CalendarDay entries for the previous month's tail, the shown month and the next month's head,
 * and stores that month's check-in data; getView binds each cell through a recycled
 * CalendarDayViewHolder that reads selectedCheckIn.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torlaren.minhang.R;
import com.torlaren.minhang.database.entity.CheckInEnity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 签到页面日历的adapter
 * 
 */
public class CalendarAdapter extends BaseAdapter {
	protected Activity activity;
	// 日历展示list
	protected List days;
	// 当月签到信息
	public CheckInEnity selectedCheckIn;
	// 年
	public int year = 0;
	// 月
	public int month = 0;
	// 当前月份的时间戳
	public long selectedTime = 0;

	public CalendarAdapter(Activity act, int year, int month) {
		activity = act;
		days = new ArrayList();
	}

	public boolean updateSelection(long timeInMillis, CheckInEnity checkIn) {
		if (timeInMillis == selectedTime) {
			selectedCheckIn = checkIn;
			notifyDataSetChanged();
			return true;
		} else {
			return false;
		}
	}

	public void showMonth(int year, int month, CheckInEnity checkIn) {

		this.year = year;
		this.month = month;
		this.selectedCheckIn = checkIn;
		this.selectedTime = CalendarUtils.monthStartMillis(this.year,
				this.month);

		int dayOfMonth = CalendarUtils.daysInMonth(this.year,
				this.month);
		int offset = CalendarUtils.firstDayOfWeek(this.year,
				this.month);

		int months[] = CalendarUtils.shiftMonth(this.year,
				this.month, -1);
		int lastMonthDayCount = CalendarUtils.daysInMonth(months[0], months[1]);

		int nextMonth[] = CalendarUtils.shiftMonth(this.year,
				this.month, 1);

		days.clear();

		Calendar cal = Calendar.getInstance();
		// Six rows of seven columns; next-month cells at index 35 and later become placeholders.
		int cnt = 42;
		// 创建日期信息
		for (int i = 0; i < cnt; i++) {
			CalendarDayType dayType;
			int td;
			int tm;
			int ty;

			if (i < offset) {
				// 上个月数据
				dayType = CalendarDayType.LAST_MONTH;

				// 年份
				ty = months[0];
				// 月份
				tm = months[1];

				// Counts back from the last day: with offset 3 and a 30-day previous month, cells
				// 0 to 2 hold 28, 29 and 30.
				td = (lastMonthDayCount) - offset + 1 + i;
			}
			// 每个月最大的天数
			else if (i < (dayOfMonth + offset)) {
				// 本月数据
				dayType = CalendarDayType.NOW_MONTH;
				ty = this.year;
				tm = this.month;

				// Cell offset is day 1: with offset 3, cell 3 is day 1 and cell 33 is day 31.
				td = i - offset + 1;
			} else {
				// 显示下面部分
				td = i - dayOfMonth - offset + 1;
				// With 31 days and offset 3, cell 34 gives 34 - 31 - 3 + 1 = 1, the next month's
				// first day.
				dayType = CalendarDayType.NEXT_MONTH;
				ty = nextMonth[0];
				tm = nextMonth[1];

				// 第六行仅作占位
				if (i >= 35) {
					// Only next-month cells reach here, so a month running past cell 35 keeps its
					// own days in the sixth row.
					dayType = CalendarDayType.NEXT_MONTH_PLACEHOLDER;
				}
			}

			// Local midnight with milliseconds cleared, so timeInMillis can equal the holder's
			// today value and serve as the day's lookup key.
			cal.set(ty, tm, td, 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);

			CalendarDay day = new CalendarDay(this)
					.setDay(td).setMonth(tm).setDayType(dayType).setYear(ty)
					.setWeekday(cal.get(Calendar.DAY_OF_WEEK))
					.setTimeInMillis(cal.getTimeInMillis());

			days.add(day);
		}
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		CalendarDayViewHolder holder;
		// The holder is stored as the view's tag, which CalendarItemClickListener reads back.
		if (view == null) {
			// 显示的信息的Item
			view = activity.getLayoutInflater().inflate(
					R.layout.al_calendar_day, null);
			holder = new CalendarDayViewHolder(this, view);
			view.setTag(holder);
		} else {
			holder = (CalendarDayViewHolder) view.getTag();
		}

		CalendarDay day = (CalendarDay) days.get(position);

		holder.bind(day);
		return view;
	}
}
