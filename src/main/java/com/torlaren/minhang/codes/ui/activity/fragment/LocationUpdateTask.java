/*
 * Background task that, in mode 0, sends a CommentRequest for the activity's current key and
 * pending target, adding the place name when the profile allows location. In every mode it then
 * posts a notice for the current key.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.util.AppLocationManager;
import com.torlaren.minhang.codes.request.CommentRequest;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

class LocationUpdateTask extends BaseTask {
    final MainActivity activity;
    final int mode;

    LocationUpdateTask(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void execute() {
        Profile selfProfile = ProfileDao.getProfile();
        // A null profile or lbs turned off yields a null place name.
        String locType = (selfProfile == null || !selfProfile.lbs) ? null : AppLocationManager.getInstance().placeName;
        if (mode == 0) {
            new CommentRequest(activity.currentKey, activity.pendingTarget, locType, null).execute();
        }
        activity.sendNotice(false, activity.currentKey);
    }
}
