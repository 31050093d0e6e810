package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.database.entity.User;

import java.util.Map;

class TimelineItemClickListener implements AdapterView.OnItemClickListener {

	final ConnectionActivity activity;

	TimelineItemClickListener(ConnectionActivity activity) {
		this.activity = activity;
	}

	/**
	 * Taps on trailing extra positions do nothing. With isOwnProfile or fromTypeFlag set, the last
	 * position is skipped; when both are false, a position equal to the count is skipped. Any
	 * other tap opens UserTimelineActivity for that row's user.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击末尾的附加行时不显示人物时间轴
		if (activity.isOwnProfile && position == activity.listView.getCount() - 1) {
		} else if (activity.fromTypeFlag && position == activity.listView.getCount() - 1) {
		} 
		else if(!activity.isOwnProfile && !activity.fromTypeFlag && position == activity.listView.getCount()){
		}
		else {
			// Each row is a map whose "user" entry holds the User, and rows without one are
			// ignored.
			@SuppressWarnings("unchecked")
			User user = (User) ((Map<String, Object>)activity.adapter.rows.get(position)).get("user");
			if (user != null) {
				Intent i = new Intent(activity, UserTimelineActivity.class);
				i.putExtra("com.torlaren.minhang.jia.String", user.id);
				activity.startActivityWithTitle(i, activity.cameraTitle);
			}
		}
	}
}
