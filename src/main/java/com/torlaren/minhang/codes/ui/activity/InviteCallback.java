/*
 * Applies the result of an invite-code search on completion. Progress is hidden only once the UI
 * updater has run, and the filter is reapplied only for the newest search whose code still matches
 * the search text.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class InviteCallback implements TaskListener {
	final InviteTask task;
	InviteCallback(InviteTask task) {
		this.task = task;
	}
	@Override
	public void onComplete(int n, ApiException e) {
		if (this.task.finished) {
			this.task.activity.hideProgress();
		}
		if (n == 0) {
			boolean flag;
			synchronized (this.task.activity.resultLock) {
				// True only when no newer task has taken a sequence number since this one. For
				// example, taskSeq 3 against lastSearchTime 4 skips the filter.
				flag = this.task.taskSeq == this.task.activity.lastSearchTime;
			}
			if (flag && this.task.activity.searchText != null && this.task.activity.searchText.length() > 0 && this.task.activity.searchText.equals(task.inviteCode)) {
				this.task.activity.applySearchFilter();
			}
		}
		else if (n != 50000) {
			this.task.activity.handleRequestError(n, e, -1);
		}
	}
}
