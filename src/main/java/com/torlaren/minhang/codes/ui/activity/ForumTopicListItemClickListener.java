/*
 * Opens the comments of a tapped topic in the forum list, mapping the list position to an adapter
 * index by subtracting the header rows.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.torlaren.minhang.database.entity.Topic;

class ForumTopicListItemClickListener implements OnItemClickListener {
	final ForumTopicListActivity activity;

	ForumTopicListItemClickListener(ForumTopicListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		int headerCount = this.activity.topicList.getHeaderViewsCount();
		// Position 0 only makes the list unclickable. Other positions map by header count; with
		// one header, position 3 maps to topic index 2.
		if (position == 0) {
			this.activity.topicList.setClickable(false);
			return;
		}
		Topic topic = this.activity.topicAdapter.getTopic(position - headerCount);
		// A null topic from getTopic is ignored.
		if (topic != null) {
			this.activity.openTopicComments(topic);
		}
	}
}
