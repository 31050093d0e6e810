/*
 * Runs one invite-code search on a worker thread. It waits one second, numbers the search under
 * resultLock, marks a filter as pending and posts InviteUiUpdater to show progress. Then it sends
 * the request, and InviteCallback compares the number when the result arrives.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.codes.request.UserRequest;

class InviteTask extends BaseTask {
	/**
	 * Set from lastSearchTime inside resultLock. InviteCallback compares it against the activity's
	 * latest value.
	 */
	long taskSeq;
	String inviteCode;
	/**
	 * Written by InviteUiUpdater on the UI thread, and read by InviteCallback to decide whether to
	 * hide progress.
	 */
	boolean finished = false;
	private UserRequest request;
	final InviteActivity activity;
	public TaskListener callback = new InviteCallback(this);
	public InviteTask(InviteActivity activity, String inviteCode) {
		this.activity = activity;
		this.inviteCode = inviteCode;
	}
	@Override
	public void execute() throws InterruptedException {
		this.request = UserRequest.search(this.inviteCode);
		// A task cancelled during this one-second wait stops before it takes a sequence number or
		// sends the request.
		Thread.sleep(1000L);
		throwIfCancelled();
		// number each search so that only the latest one applies its result
		synchronized (this.activity.resultLock) {
			InviteActivity inviteActivity = this.activity;
			inviteActivity.lastSearchTime++;
			this.taskSeq = this.activity.lastSearchTime;
		}
		synchronized (this.activity.filterLock) {
			if (!this.activity.filterPending) {
				this.activity.filterPending = true;
			}
		}
		this.activity.runOnUiThread(new InviteUiUpdater(this));
		// The request may already be cancelled through cancel(), which reaches it once it exists.
		if (!this.request.isCancelled()) {
			this.request.execute();
		} else {
			throwIfCancelled();
		}
	}
	@Override
	public void cancel() {
		// Null when cancel runs before execute has built the request.
		if (this.request != null) {
			this.request.cancel();
		}
		super.cancel();
	}
}
