/*
 * Background step that sends a comment on the activity's note. It attaches the current place name
 * only when the stored profile has its lbs flag set.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.util.AppLocationManager;
import com.torlaren.minhang.codes.request.CommentRequest;

class CommentSendTask extends BaseTask {

    final TimeLineCommentActivity activity;
    final int mode;
    final String text;

    CommentSendTask(final TimeLineCommentActivity activity, int mode, final String text) {
        this.activity = activity;
        this.mode = mode;
        this.text = text;
    }

    @Override
    public void execute() {
        String placeName = null;
        Profile profile = ProfileDao.getProfile();
        // With no profile, or with lbs off, placeName stays null and the request goes out without
        // a place.
        if (profile != null && profile.lbs) {
            placeName = AppLocationManager.getInstance().placeName;
        }
        // Only mode 0 sends a request. Any other mode skips it.
        if (mode == 0) {
            new CommentRequest(activity.noteId, text, placeName, activity.replyUserId).execute();
        }
        // Runs in every mode, after any request.
        activity.updateNoteStatus(false);
    }
}
