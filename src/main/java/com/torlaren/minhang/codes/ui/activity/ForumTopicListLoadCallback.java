package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.dao.ForumExtraDao;
import com.torlaren.minhang.database.entity.ForumExtra;

class ForumTopicListLoadCallback implements TaskListener {
	final ForumTopicListActivity activity;

	ForumTopicListLoadCallback(ForumTopicListActivity paramForumTopicListActivity) {
		this.activity = paramForumTopicListActivity;
	}

	/**
	 * Whenever a forum id is set, unread counts for kinds 1 and 2 are zeroed, whatever the result.
	 */
	public void onComplete(int paramInt, ApiException paramApiException) {
		ForumExtra localObject;
		
		if (this.activity.forumId != null) {
			localObject = ForumExtraDao.getForumExtra(activity.forumId, 1);
			if (localObject != null) {
				localObject.unread = 0;
				ForumExtraDao.saveForumExtra(localObject);
			}
			
			ForumExtra localForumExtra = ForumExtraDao.getForumExtra(activity.forumId, 2);
			if (localForumExtra != null) {
				localForumExtra.unread = 0;
				ForumExtraDao.saveForumExtra(localForumExtra);
			}
		}

		// 404 and 403 get their own toasts. Other failures go to the shared handler.
		if (paramInt == 0) {
			localObject = ForumExtraDao.getForumExtra(activity.forumId, 1);
			if (localObject != null) {
				localObject.unread = 0;
				ForumExtraDao.saveForumExtra(localObject);
			}
			// A refresh shows the newest page again; a load-more keeps the shown rows and adds a page.
			activity.localLimit = activity.initialized ? activity.pageSize
					: activity.topicAdapter.getCount() + activity.pageSize;
			this.activity.clearDataCache();
		} else if (paramInt == 404) {
			this.activity.toast.show(R.string.forum_error_not_fount, 0);
		}else if (paramInt == 403) {
			this.activity.toast.show(R.string.forum_error_not_forum_member, 0);
		} else {
			this.activity.handleRequestError(paramInt, paramApiException,-1);
		}
		// Reapplies the panel state that the load-more listener chose before the load started.
		if (this.activity.initialized) {
			this.activity.topicList.open();
		} else {
			this.activity.topicList.close();
		}
		this.activity.showDefaultLoading();
	}
}
