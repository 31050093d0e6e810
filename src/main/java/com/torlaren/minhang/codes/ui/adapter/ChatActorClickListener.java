/*
 * Routes a tap on a chat row's avatar. With a non-empty id that matches the stored profile's id,
 * onUserClick opens ChatEntryActivity for that id, unless it is also the current account's id. Any
 * other non-empty id opens UserProfileActivity. Both screens get the id under the same extra key
 * and carry the activity's pending title and picture.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.listener.UserClickListener;
import com.torlaren.minhang.codes.ui.activity.ChatEntryActivity;
import com.torlaren.minhang.codes.ui.activity.UserProfileActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

class ChatActorClickListener extends UserClickListener {
	final ChatEntryAdapter adapter;
	String userId;
	BaseActivity activity;
	
	ChatActorClickListener (ChatEntryAdapter adapter, BaseActivity act, String userId) {
		super(act, userId);
		this.adapter = adapter;
		this.userId = userId;
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		Profile profile = ProfileDao.getProfile();
		
		// A null or empty id makes the tap do nothing.
		if (userId != null && userId.length() > 0) {
			if (profile != null && userId.equals(profile.id)) {
				onUserClick(v, userId);
			} else {
				openProfile(userId);
			}
		} 
	}
	
	@Override
	public void onUserClick(View v, String userId) {
		if (!userId.equals(AccountDao.getCurrentUserId())) {
			Intent intent = new Intent(activity, ChatEntryActivity.class);
			
			intent.putExtra("com.torlaren.minhang.jia.String", userId);
			
			activity.startActivityWithTitleOrPic(intent, adapter.activity.cameraTitle, adapter.activity.pendingPicId);
		}
	}
	
	private void openProfile(String userId) {
		Intent intent = new Intent(activity, UserProfileActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.String", userId);
		intent.putExtra("com.torlaren.minhang.jia.chat_profile", true);
		
		// The profile screen's result comes back to the activity under request code 35.
		activity.startActivityForResultWithTitleOrPic(intent, 35, activity.cameraTitle, activity.pendingPicId);
	}
}
