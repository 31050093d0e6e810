/*
 * Background task for GalleryCoverIconActivity that refetches one user from the server.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.util.HashSet;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.UserRequest;

class GalleryCoverIconUserLoadTask extends BaseTask {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconUserLoadTask(GalleryCoverIconActivity activity) {
		this.activity = activity;
	}

	/**
	 * Refetches only the student's user record, passed as a one-element set.
	 */
	public void execute() {
		// studentId is read when execute runs, and true is passed as the second argument of
		// fetchUsers.
		HashSet userIds = new HashSet();
		userIds.add(this.activity.studentId);
		UserRequest.fetchUsers(userIds,true);
	}
}
