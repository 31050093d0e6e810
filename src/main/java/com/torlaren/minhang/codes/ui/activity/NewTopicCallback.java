/*
 * Reports the result of posting a new topic. Success shows a toast and leaves through
 * onBackPressed. Codes 404 and 403 show specific toasts and keep the editor open, and other codes
 * go to the generic handler.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

class NewTopicCallback implements TaskListener {

    final ForumNewTopicActivity activity;

    NewTopicCallback(ForumNewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int bizCode, ApiException e) {
        if (bizCode == 0) {
            activity.toast.show(activity.getString(R.string.forum_new_topic_success), Toast.LENGTH_SHORT);
            // Leaving through onBackPressed rather than finish means any back handling the
            // activity defines also runs.
            activity.onBackPressed();
        }
        else if (bizCode == 404) {
            activity.toast.show(activity.getString(R.string.forum_error_not_fount), Toast.LENGTH_SHORT);
        }
        else if(bizCode == 403){
            activity.toast.show(activity.getString(R.string.forum_error_not_forum_member), Toast.LENGTH_SHORT);
        }
        else {
            activity.handleRequestError(bizCode, e, -1);
        }
    }
}
