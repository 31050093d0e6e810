/*
 * Runs after the profile load task. It hides loading, takes the stored profile when no studentId
 * is set, and fills the views, or it finishes the screen when no profile is available. Any request
 * error is reported last.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

class ProfileEditLoadCallback implements TaskListener
{
    final ProfileEditActivity activity;
    
    ProfileEditLoadCallback(ProfileEditActivity activity)
    {
    	this.activity = activity;
    }
	@Override
	public void onComplete(int errorCode, ApiException exception) {
		this.activity.hideLoading();
		// A null or empty studentId means the profile comes from ProfileDao. A copy() of it is
		// assigned, and a null result leaves the profile unchanged.
		if (this.activity.studentId == null || this.activity.studentId.length() <= 0)
		{
		  Profile profile = ProfileDao.getProfile();
		  if (profile != null)
		    this.activity.profile = profile.copy();
		}
		if (this.activity.profile != null)
		{
		  // A description the user has already changed is kept, so it is not overwritten by the
		  // loaded one.
		  if (!this.activity.descChanged)
		    this.activity.descText = this.activity.profile.desc;
		  this.activity.fillViews();
		}
		else
		{
		  // With no profile at all, the user gets a toast and the screen closes.
		  Toast.makeText(this.activity, R.string.str_fetch_kidprofile_fail, Toast.LENGTH_SHORT).show();
		  this.activity.finish();
		}
		// The error is reported even when views were filled from a fallback profile.
		if (errorCode != 0)
		  this.activity.handleRequestError(errorCode, exception, -1);
	}
    
}
