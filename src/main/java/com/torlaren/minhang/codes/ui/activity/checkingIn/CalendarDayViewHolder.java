/*
 * Holds one calendar cell's views and binds a CalendarDay to them. bind looks up the day's
 * check-in item from the adapter's selectedCheckIn, picks enter and leave icons and a text color,
 * and keeps the item and day; showDayDetails, reached from the grid's item click, reuses them for
 * a dialog of that day's times. A time of -1 means no record.
 */
package com.torlaren.minhang.codes.ui.activity.checkingIn;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.ActionDialog;
import com.torlaren.minhang.Tool.util.time.DateFormats;
import com.torlaren.minhang.database.entity.CheckInEnity;

import java.util.Calendar;
import java.util.Date;

/**
 *主要用与显示到图标的每个item之的具体信息
 * 
 */
public class CalendarDayViewHolder {
	final CalendarAdapter adapter;
	public View view;
	public TextView dayText;
	// 离校
	public ImageView leaveIcon;
	// 进校
	public ImageView enterIcon;
	// item签到数据
	CheckInEnity.CheckInItem item;
	// 日期实体类
	CalendarDay boundDay;
	// 单天显示实体
	public CalendarDay day;

	public CalendarDayViewHolder(CalendarAdapter adapter, View view) {
		this.adapter = adapter;
		this.item = null;
		this.boundDay = null;
		this.view = view;

		dayText = (TextView) view.findViewById(R.id.al_day_text);
		leaveIcon = (ImageView) view.findViewById(R.id.al_day_leave_icon);
		enterIcon = (ImageView) view.findViewById(R.id.al_day_enter_icon);
	}

	public void showDayDetails() {
		if (boundDay != null && item != null) {
			// No dialog when both times are -1, the case bind shows as the teacher-vacation mark.
			if (item.getLeaveTime() != -1L || item.getEnterTime() != -1L) {
				// month is zero-based, hence the +1 for display.
				String message = String.format(
						adapter.activity
								.getString(R.string.al_time_detail_title),
						boundDay.year, boundDay.month + 1, boundDay.day);

				if (item.getEnterTime() != -1L) {
					message += "\n\n";

					message += String.format(
							adapter.activity
									.getString(R.string.al_time_detail_enter),
							DateFormats.Time24Format
									.getFormat().format(
											new Date(item.getEnterTime())));

				}

				if (item.getLeaveTime() != -1L) {
					message += "\n";

						message += String.format(
								adapter.activity
										.getString(R.string.al_time_detail_leave),
								DateFormats.Time24Format
										.getFormat().format(
												new Date(item.getLeaveTime())));

				}
				// 弹出一个dialog，显示当天详细的【离校、进校】打卡信息
				ActionDialog.create(adapter.activity).setMessage(message)
						.show();
			}
		}
	}

	public void bind(CalendarDay day) {
		this.day = day;
		dayText.setText(this.day.day + ("") + "");
		boundDay = day;
		// 今天零点
		Calendar cal = Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE), 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Today's local midnight, compared with each day's timeInMillis, which the adapter also
		// builds at midnight with milliseconds cleared.
		long curTime = cal.getTimeInMillis();

		int icon_leave = 0;
		int icon_enter = 0;
		int color = 0;

		color = R.color.al_unchecked_day_text;
		if (day.dayType == CalendarDayType.NEXT_MONTH
				|| day.dayType == CalendarDayType.NEXT_MONTH_PLACEHOLDER
				|| day.dayType == CalendarDayType.LAST_MONTH) {
			// Days outside the shown month get their own color; the check-in and today rules below
			// can still override it.
			color = R.color.al_not_today;
		}

		if (adapter.selectedCheckIn != null) {
			// 获取每个item的签到数据
			item = adapter.selectedCheckIn
					.getCheckInItemByTime(day.timeInMillis);
		} else {
			item = null;
		}

		int out = View.VISIBLE;
		int in = View.VISIBLE;

		// 代表没有离校、进校信息
		if (item == null) {
			// 进校
			in = View.INVISIBLE;
			// 离校
			out = View.INVISIBLE;
		} else {
			// An item with neither time shows only the vacation icon, in the enter slot.
			if (item.getEnterTime() == -1L && item.getLeaveTime() == -1L) {
				// 老师假
				icon_enter = R.drawable.al_day_teacher_vacation;
				// 进校
				in = View.VISIBLE;
				// 离校
				out = View.INVISIBLE;
			} else {
				if (item.getEnterTime() == -1L) {
					// 进校
					in = View.INVISIBLE;
				} else {
					// Enter type 1 picks the auto icon; any other value picks the normal one.
					icon_enter = item.getEnterType() == 1L ? R.drawable.al_day_enter_auto
							: R.drawable.al_day_enter_normal;
				}

				if (item.getLeaveTime() == -1L) {
					out = View.INVISIBLE;
				} else {
					// Leave type 1 picks al_day_out_leave; any other value picks
					// al_day_out_auto_leave.
					icon_leave = item.getLeaveType() == 1L ? R.drawable.al_day_out_leave
							: R.drawable.al_day_out_auto_leave;
					// 离校
					out = View.VISIBLE;
				}
			}

			if (item.getEnterTime() != -1L
					&& item.getLeaveTime() != -1L) {
				// Both times present marks a complete day with the action bar color.
				color = R.color.action_bar;
			}
		}

		if (day.timeInMillis == curTime) {
			// Applied last, so today's color wins over every other rule.
			color = R.color.al_today_text;
		}

		dayText.setTextColor(adapter.activity.getResources().getColor(color));

		enterIcon.setVisibility(in);
		leaveIcon.setVisibility(out);

		dayText.setVisibility(day.dayType == CalendarDayType.NEXT_MONTH_PLACEHOLDER ? View.INVISIBLE
				: View.VISIBLE);

		// Backgrounds are set only on visible icons; a hidden icon on a recycled view keeps its
		// old one unseen.
		if (enterIcon.getVisibility() == View.VISIBLE) {
			enterIcon.setBackgroundResource(icon_enter);
		}

		if (leaveIcon.getVisibility() == View.VISIBLE) {
			leaveIcon.setBackgroundResource(icon_leave);
		}
	}
}
