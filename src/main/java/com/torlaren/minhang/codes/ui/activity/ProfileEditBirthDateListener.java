/*
 * Receives the date chosen in the birthday picker and stores it on the profile as a Calendar. A
 * lunar pick is first converted to a solar date through LunarConverter. It then schedules the
 * picker dialog's removal.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.DatePicker;
import com.torlaren.minhang.Tool.CTMViews.views.OnDateSetListener;
import com.torlaren.minhang.Tool.util.time.DateFormats;
import com.torlaren.minhang.Tool.util.time.LunarConverter;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.Tool.util.time.TimeSpan;
import com.torlaren.minhang.codes.HztApp;

import java.util.Calendar;

class ProfileEditBirthDateListener implements OnDateSetListener
{
	final ProfileEditActivity activity;
    
    ProfileEditBirthDateListener(ProfileEditActivity activity)
    {
    	this.activity = activity;
    }
	@Override
	public void onDateSet(DatePicker datePicker, int year, int month,
			int day, boolean leap) {
		// Solar mode: the picked values go straight into the profile, and the label uses the short
		// date format.
		if (activity.profile.lunar == 0)
		{
		  Calendar birthday = Calendar.getInstance();
		  // Calendar.set counts months from 0, and it leaves the current time-of-day fields in
		  // place.
		  birthday.set(year, month, day);
		  activity.profile.birthDay = birthday;
		  activity.birthdayView.setText(DateFormats.ShortDateFormat.getFormat().format(birthday.getTime()));
		}
		else
		{
		  // 农历日期先换算后保存，显示仍用所选日期
		  TimeSpan lunarSpan = new TimeSpan();
		  // TimeSpan carries the lunar date: count holds the year, unitIndex the month, amount the
		  // day, and plural the leap-month flag. toSolar returns the solar date in the same
		  // fields.
		  lunarSpan.count = year;
		  lunarSpan.amount = day;
		  lunarSpan.unitIndex = month;
		  lunarSpan.plural = leap;
		  TimeSpan solarSpan = LunarConverter.toSolar(lunarSpan);
		  Calendar birthday = Calendar.getInstance();
		  // amount is cast to int for the day of month.
		  birthday.set(solarSpan.count, solarSpan.unitIndex, (int)solarSpan.amount);
		  activity.profile.birthDay = birthday;
		  // The saved birthday is solar, but the label shows the lunar date as picked.
		  activity.birthdayView.setText(TimeFormatter.formatTimeSpan(lunarSpan));
		}
		// Dialog 4 is removed 500 ms later on the main handler, the same cleanup the cancel path
		// uses.
		HztApp.mainHandler.postDelayed(new ProfileEditRemoveDialogTask(activity), 500L);
	}
    
}
