/*
 * Scrolls the comment list to its last row when the handler runs it after a click.
 */
package com.torlaren.minhang.codes.ui.activity;

class ForumTopicCommentsClickScrollTask implements Runnable {
	final ForumTopicCommentsClickListener clickListener;

	ForumTopicCommentsClickScrollTask(ForumTopicCommentsClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void run() {
		// Header views count as list positions, so with 10 comments and 1 header the last row is
		// 10 + 1 - 1 = 10.
		this.clickListener.activity.listView.setSelection(this.clickListener.activity.adapter.getCount() + this.clickListener.activity.listView.getHeaderViewsCount() - 1);
	}
}
