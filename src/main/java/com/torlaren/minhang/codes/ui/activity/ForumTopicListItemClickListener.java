package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.torlaren.minhang.database.entity.Topic;

class ForumTopicListItemClickListener implements OnItemClickListener {
	final ForumTopicListActivity activity;

	ForumTopicListItemClickListener(ForumTopicListActivity paramForumTopicListActivity) {
		this.activity = paramForumTopicListActivity;
	}

	/**
	 * Position 0 only disables clicking. Other positions subtract the header count to get the
	 * adapter index, and a null topic is ignored.
	 */
	public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramId) {
		int i = this.activity.topicList.getHeaderViewsCount();
		if (paramInt == 0) {
			this.activity.topicList.setClickable(false);
			return;
		}
		Topic localTopic = this.activity.topicAdapter.getTopic(paramInt - i);
		if (localTopic != null) {
			this.activity.openTopicComments(localTopic);
		}
	}
}
