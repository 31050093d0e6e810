/*
 * Runnable posted with a delay by the date picker listeners to remove dialog 4.
 */
package com.torlaren.minhang.codes.ui.activity;

class ProfileEditRemoveDialogTask implements Runnable
{
    final ProfileEditActivity activity;
    
    ProfileEditRemoveDialogTask(ProfileEditActivity activity)
    {
    	this.activity = activity;
    }
	@Override
	public void run() {
		activity.removeDialog(4);
	}
}
