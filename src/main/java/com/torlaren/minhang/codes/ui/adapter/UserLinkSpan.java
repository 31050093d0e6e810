/*
 * A clickable stretch of a comment's name line that opens the screen of one user. It draws in the
 * button blue without an underline. On a tap it picks the timeline screen for users of type 2 and
 * the profile screen for others, unless the id is that of the profile ProfileDao returns.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.ui.activity.UserProfileActivity;
import com.torlaren.minhang.codes.ui.activity.UserTimelineActivity;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;

public class UserLinkSpan extends ClickableSpan {
	String userId;
	final TopicCommentAdapter owner;
	UserLinkSpan(TopicCommentAdapter owner, String userId) {
		super();
		this.owner = owner;
		this.userId = userId;
	}
	
    @Override
    public void updateDrawState(TextPaint ds) {
        // Calls super first so the base link styling applies, then overrides its color and
        // underline.
        super.updateDrawState(ds);
        ds.setColor(owner.activity.getResources().getColor(R.color.btn_blue_color));
        ds.setUnderlineText(false);
    }

	@Override
	public void onClick(View widget) {
		User user = UserRepository.getUser(userId);
		if(user.type == 2) {
			Intent intent = new Intent(owner.activity, UserTimelineActivity.class);
	    	intent.putExtra("com.torlaren.minhang.jia.String", userId);
	    	// Both screens are started through the activity together with its current cameraTitle
	    	// and pendingPicId.
	    	owner.activity.startActivityWithTitleOrPic(intent, owner.activity.cameraTitle, owner.activity.pendingPicId);
		} else {
			Profile profile = ProfileDao.getProfile();
			// When the id equals the local profile's id, the tap does nothing.
			if(!this.userId.equals( profile.id)) {
				Intent intent = new Intent(owner.activity, UserProfileActivity.class);
		    	intent.putExtra("com.torlaren.minhang.jia.String", userId);
		    	owner.activity.startActivityWithTitleOrPic(intent, owner.activity.cameraTitle, owner.activity.pendingPicId);
			}
			
		}
	}
}
