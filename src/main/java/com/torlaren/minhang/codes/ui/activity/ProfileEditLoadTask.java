/*
 * Background load step for the profile editor. ProfileEditLoadCallback handles the result.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.ProfileRequest;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

class ProfileEditLoadTask extends BaseTask
{
    final ProfileEditActivity activity;
    
    ProfileEditLoadTask(ProfileEditActivity activity)
    {
    	this.activity = activity;
    }
	@Override
	public void execute() {
		// With a studentId, the profile is fetched for that user. On failure, a copy of the stored
		// kid profile is used only if no profile is set yet, and the exception is rethrown so the
		// error still reaches the callback.
		if (activity.studentId != null) {
		  ProfileRequest request = ProfileRequest.forUserFetch(activity.studentId);
		  try
		  {
			  request.execute();
			  activity.profile = request.getProfile();
		  }catch(Exception e){
			  // 请求失败时退回本地保存的资料
			  Profile cachedProfile = ProfileDao.getKidProfile();
			  if ((activity.profile == null) && (cachedProfile != null))
			    activity.profile = cachedProfile.copy();
			  throw e;
		  }
		} else {
		  // Without a studentId, an empty request runs and no profile is set here. The callback
		  // then reads one from ProfileDao.
		  ProfileRequest request = ProfileRequest.createEmpty();
		  request.execute();
		}
	}
    
}
