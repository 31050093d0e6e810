/*
 * Finishes a forum topic load. Whatever the result, it zeroes the unread counts of the forum's
 * unread and forum extras in the local store. On code 0 it picks how many local topics to show and
 * reloads them; 404 and 403 show their own toasts, and other codes go to handleRequestError. The
 * initialized flag decides the row limit and whether the panel is opened or closed, and loading is
 * hidden at the end.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.dao.ForumExtraDao;
import com.torlaren.minhang.database.entity.ForumExtra;

class ForumTopicListLoadCallback implements TaskListener {
	final ForumTopicListActivity activity;

	ForumTopicListLoadCallback(ForumTopicListActivity activity) {
		this.activity = activity;
	}

	public void onComplete(int code, ApiException e) {
		ForumExtra unreadExtra;
		
		// The reset of both extras is skipped when forumId is null.
		if (this.activity.forumId != null) {
			unreadExtra = ForumExtraDao.getForumExtra(activity.forumId, ForumExtra.TYPE_UNREAD);
			if (unreadExtra != null) {
				unreadExtra.unread = 0;
				ForumExtraDao.saveForumExtra(unreadExtra);
			}
			
			ForumExtra forumExtra = ForumExtraDao.getForumExtra(activity.forumId, ForumExtra.TYPE_FORUM);
			if (forumExtra != null) {
				forumExtra.unread = 0;
				ForumExtraDao.saveForumExtra(forumExtra);
			}
		}

		if (code == 0) {
			// On success, the unread extra is read and zeroed once more.
			unreadExtra = ForumExtraDao.getForumExtra(activity.forumId, ForumExtra.TYPE_UNREAD);
			if (unreadExtra != null) {
				unreadExtra.unread = 0;
				ForumExtraDao.saveForumExtra(unreadExtra);
			}
			// A refresh shows the newest page again; a load-more keeps the shown rows and adds a page.
			activity.localLimit = activity.initialized ? activity.pageSize
					: activity.topicAdapter.getCount() + activity.pageSize;
			// With pageSize 20 and 20 rows shown, a load-more sets localLimit to 40 and a refresh
			// sets it to 20 before local topics are reloaded.
			this.activity.loadLocalTopics();
		} else if (code == 404) {
			this.activity.toast.show(R.string.forum_error_not_fount, Toast.LENGTH_SHORT);
		}else if (code == 403) {
			this.activity.toast.show(R.string.forum_error_not_forum_member, Toast.LENGTH_SHORT);
		} else {
			this.activity.handleRequestError(code, e,-1);
		}
		// This runs for every result code, so the panel reopens after a refresh and closes after a
		// load-more, even on error.
		if (this.activity.initialized) {
			this.activity.topicList.open();
		} else {
			this.activity.topicList.close();
		}
		this.activity.hideLoading();
	}
}
