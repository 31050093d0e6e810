package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.dao.UserRepository;

class GalleryCoverIconReloadCallback implements TaskListener {
	final GalleryCoverIconActivity activity;

	GalleryCoverIconReloadCallback(GalleryCoverIconActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reads the user from the local store whatever the result code, then sets the action button
	 * from isActionEnabled.
	 */
	public void onComplete(int code, ApiException e) {
		this.activity.user = UserRepository.getUser(this.activity.studentId);
		this.activity.actionButton.setClickable(this.activity.isActionEnabled());
		this.activity.actionButton.setEnabled(this.activity.isActionEnabled());
	}
}
