/*
 * Maps panel state to topic loads. Opening marks the list initialized and loads the newest topics;
 * closing clears the flag and loads topics created before the last one shown.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.PanelStateListener;

class ForumTopicListLoadMoreListener implements PanelStateListener {
	final ForumTopicListActivity activity;

	ForumTopicListLoadMoreListener(ForumTopicListActivity activity) {
		this.activity = activity;
	}

	public void onClose() {
		this.activity.initialized = false;
		// load topics older than the last one shown
		long lastCreateAt = this.activity.topicAdapter.getCount() > 0 ? this.activity.topicAdapter.getTopic(-1 + this.activity.topicAdapter.getCount()).createAt.getTimeInMillis() : -1L;
		// Subtracting 1 ms leaves out the last shown topic; an empty adapter gives -1 - 1 = -2.
		this.activity.loadTopics(-1L, lastCreateAt - 1L, false);
	}

	public void onOpen() {
		this.activity.initialized = true;
		this.activity.loadTopics(-1L, -1L, false);
	}
}
