/*
 * Sends a tap on a user avatar to a screen chosen from the user id, the current profile and the
 * user record from UserDao. In secretary mode, the secretary account opens a one-to-one chat, the
 * current user goes to the subclass's onClickDefault, and any other user opens their profile.
 * Otherwise, students (type 1) open a profile unless they are the current user, and the other
 * cases mostly go to onClickDefault. The static onClickAction routes in a similar way without an
 * instance, and it ends in the timeline screen instead of a subclass hook.
 */
package com.torlaren.minhang.jia.views;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.ChatEntryActivity;
import com.torlaren.minhang.jia.ui.activity.UserProfileActivity;
import com.torlaren.minhang.jia.ui.activity.UserTimelineActivity;

public abstract class IconClickListener implements View.OnClickListener {
	/**
	 * Supplies the title and title picture carried over to every screen this listener starts.
	 */
	public BaseActivity activity;
	private String userId;
	private boolean isSecretary = false;

	/**
	 * 头像点击事件处理
	 * 
	 * @param con
	 * @param userId
	 */
	public IconClickListener(BaseActivity con, String userId) {
		activity = con;
		this.userId = userId;
	}

	public IconClickListener(BaseActivity con, String userId,
			boolean isSecretary) {
		activity = con;
		this.userId = userId;
		this.isSecretary = isSecretary;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		Profile pf = ProfileDao.getCurrent();
		// In secretary mode, a null id does nothing, and neither does a non-secretary id when
		// there is no current profile.
		if (isSecretary) {
			if (userId != null
					&& userId.length() > 0
					&& userId.equals(AccountDao.secretaryId)) {
				startChatEntryActivity(userId);
			} else if (pf != null && userId != null) {
				if (userId.equals(pf.id)) {
					onClickDefault(v, userId);
				} else {
					startUserActivity(userId);
				}
			}
		} else {
			// Outside secretary mode, a null or empty id is ignored; otherwise the user record
			// decides the route.
			if (userId != null && userId.length() > 0) {
				User user = UserDao.getUserByID(userId);
				if (user != null && user.type == 1) {
					if (pf != null && userId.equals(pf.id)) {
						onClickDefault(v, userId);
					} else {
						startUserActivity(userId);
					}
				} else if (user != null
						&& user.type == 2
						&& user.orgType == 3) {
					// Type 2 users with orgType 3 go straight to onClickDefault, even if the id
					// matches the current profile.
					onClickDefault(v, userId);
				} else if (user != null && pf != null && user.type == 2
						&& user.id != null && !user.id.equals(pf.clsUserId)) {
					// FIXME:当不是当前班级时???
				} else {
					// Reached for an id unknown to UserDao, for a type 2 user whose id matches the
					// current profile's clsUserId or who has no current profile to compare
					// against, and for any other type.
					onClickDefault(v, userId);
				}
			}
		}
	}

	/**
	 * 默认点击事件
	 * 
	 * @param v
	 * @param userId
	 */
	public abstract void onClickDefault(View v, String userId);

	private static void onDefaultClick(final BaseActivity con, String userId) {
		Intent it = new Intent(con, UserTimelineActivity.class);
		// Uses the same extra key as the profile launches in this class.
		it.putExtra("com.torlaren.minhang.jia.String", userId);
		con.startActivityWithTitle(it, con.curTitle, con.curTitlePicId);
	}

	public static void onClickAction(final BaseActivity con, String userId) {
		// The secretary check matches the one in onClick, and the intent extras match
		// startChatEntryActivity.
		if (userId != null && userId.length() > 0
				&& userId.equals(AccountDao.secretaryId)) {
			// 聊天秘书
			Intent i1 = new Intent(con, ChatEntryActivity.class);
			i1.putExtra(
					"com.torlaren.minhang.chat_entry_activity.single_flag",
					true);
			i1.putExtra("com.torlaren.minhang.chat_entry_activity.single_user_id",
					userId);
			con.startActivityWithTitle(i1, con.curTitle, con.curTitlePicId);
		} else {
			Profile pf = ProfileDao.getCurrent();
			// The current profile is compared first, so the user's own id opens the profile screen
			// whatever their type.
			if (pf.id.equals(userId)) {
				Intent i1 = new Intent(con, UserProfileActivity.class);
				i1.putExtra("com.torlaren.minhang.jia.String", userId);
				con.startActivityWithTitle(i1, con.curTitle, con.curTitlePicId);

			} else {

				User user = UserDao.getUserByID(userId);
				if (user != null && user.type == 1) {
					// 学生
					Intent i1 = new Intent(con, UserProfileActivity.class);
					i1.putExtra("com.torlaren.minhang.jia.String", userId);
					con.startActivityWithTitle(i1, con.curTitle,
							con.curTitlePicId);
				} else {
					// Users unknown to UserDao and users who are not type 1 open the timeline
					// screen.
					onDefaultClick(con, userId);
				}
			}
		}
	}

	private void startUserActivity(String userId) {
		Intent i1 = new Intent(activity, UserProfileActivity.class);
		i1.putExtra("com.torlaren.minhang.jia.String", userId);
		activity.startActivityWithTitle(i1, activity.curTitle,
				activity.curTitlePicId);
	}

	private void startChatEntryActivity(String userId) {
		Intent i1 = new Intent(activity, ChatEntryActivity.class);
		i1.putExtra(
				"com.torlaren.minhang.chat_entry_activity.single_flag",
				true);
		i1.putExtra("com.torlaren.minhang.chat_entry_activity.single_user_id", userId);
		activity.startActivityWithTitle(i1, activity.curTitle,
				activity.curTitlePicId);
	}
}
