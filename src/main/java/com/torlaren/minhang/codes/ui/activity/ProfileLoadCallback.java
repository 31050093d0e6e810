/*
 * Completion handler for loading the profile. It hides loading, then copies the stored profile
 * whatever the result code. With no stored profile the activity finishes; otherwise the switches
 * are bound from the copy, and a nonzero code is still reported.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

class ProfileLoadCallback implements TaskListener {
	final SettingNotifyActivity activity;

	ProfileLoadCallback(SettingNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(int code, ApiException e) {
		activity.hideLoading();
		Profile profile = ProfileDao.getProfile();
		if (profile != null) {
			activity.profile = profile.copy();
		} else {
			activity.profile = null;
		}
		if (activity.profile == null) {
			activity.finish();
		} else {
			activity.bindSwitches();
			if (code != 0) {
				// Handle the exception.
				activity.handleRequestError(code, e,
						-1);
			}
		}
	}
}
