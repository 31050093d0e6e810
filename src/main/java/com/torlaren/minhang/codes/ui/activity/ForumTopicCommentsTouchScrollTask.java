/*
 * Scrolls the comment list to the adapter count plus header rows minus one; for example, 5
 * comments and 2 headers give row 6.
 */
package com.torlaren.minhang.codes.ui.activity;

class ForumTopicCommentsTouchScrollTask implements Runnable {
	final ForumTopicCommentsTouchListener touchListener;

	ForumTopicCommentsTouchScrollTask(ForumTopicCommentsTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public void run() {
		this.touchListener.activity.listView.setSelection(this.touchListener.activity.adapter.getCount() + this.touchListener.activity.listView.getHeaderViewsCount() - 1);
	}
}
