/*
 * Scrolls the comment list to its last position; listView.getCount includes header and footer
 * rows.
 */
package com.torlaren.minhang.codes.ui.activity;

class ForumTopicCommentsInputScrollTask implements Runnable {
	final ForumTopicCommentsInputWatcher watcher;

	ForumTopicCommentsInputScrollTask(ForumTopicCommentsInputWatcher watcher) {
		this.watcher = watcher;
	}

	public void run() {
		this.watcher.activity.listView.setSelection(this.watcher.activity.listView.getCount() - 1);
	}
}
