/*
 * Touch handler that, while the home tab is both active and visible, broadcasts a back-to-top
 * request for the timeline matching the current default title. The type is chosen from
 * defaultTitleIndex and sent in the type extra only when defaultTitle equals that type's string
 * resource, which TypeRefreshReceiver compares with its own timeline type.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

class MainTouchBackTopListener implements View.OnTouchListener {

	final MainActivity activity;

	MainTouchBackTopListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Any touch event in this state sends the request; touches outside it do nothing.
		if (activity.homeActive && activity.homeVisible) {
			HztApp.logButtonClick("主页点击两次回到顶部");

			Intent intent = new Intent();
			intent.setAction("com.torlaren.minhang.jia.backtop");
			// Index 1 maps to Notice, 2 to DailySchool, 7 to Parent, 8 to Classes and 9 to Nurse;
			// any other index, or a title that differs from the resource string, sends nothing.
			switch (MainActivity.defaultTitleIndex) {
			case 1:

				if (MainActivity.defaultTitle.equals(activity.getString(R.string.message_info_notice))) {

					intent.putExtra("type", TimelineType.Notice.getTypeId());
					activity.sendBroadcast(intent);
				}

				break;
			case 2:

				if (MainActivity.defaultTitle.equals(activity.getString(R.string.message_info_dailyschool))) {

					intent.putExtra("type",
							TimelineType.DailySchool.getTypeId());
					activity.sendBroadcast(intent);
				}

				break;
			case 7:

				if (MainActivity.defaultTitle.equals(activity.getString(R.string.message_info_parent))) {

					intent.putExtra("type", TimelineType.Parent.getTypeId());
					activity.sendBroadcast(intent);
				}

				break;
			case 8:
				if (MainActivity.defaultTitle.equals(activity.getString(R.string.left_menu_str_class))) {

					intent.putExtra("type", TimelineType.Classes.getTypeId());
					activity.sendBroadcast(intent);
				}

				break;
			case 9:
				if (MainActivity.defaultTitle.equals(activity
						.getString(R.string.left_menu_str_nurse))) {

					intent.putExtra("type", TimelineType.Nurse.getTypeId());
					activity.sendBroadcast(intent);
				}
				break;
			}
		}

		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still run.
		return false;
	}

}
