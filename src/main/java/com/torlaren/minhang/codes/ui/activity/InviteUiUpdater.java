/*
 * Marks the task as started and shows progress on the UI thread.
 */
package com.torlaren.minhang.codes.ui.activity;

class InviteUiUpdater implements Runnable {
	final InviteTask task;
	InviteUiUpdater(InviteTask inviteTask) {
		this.task = inviteTask;
	}
	@Override
	public void run() {
		this.task.finished = true;
		this.task.activity.showProgress();
	}
}
