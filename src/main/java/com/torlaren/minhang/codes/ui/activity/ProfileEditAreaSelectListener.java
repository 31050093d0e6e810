/*
 * Drives a two-level area pick: the first choice sets the parent area and reopens the picker one
 * level deeper, and the second choice becomes the selected area.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.database.entity.Area;

class ProfileEditAreaSelectListener implements DialogInterface.OnClickListener
{
    final ProfileEditActivity activity;
    
    private int level;
    
    public ProfileEditAreaSelectListener(ProfileEditActivity activity,int level)
    {
    	this.activity=activity;
    	this.level=level;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A level-0 pick stores parentArea and reopens the picker at level 1. Any other level
		// stores selectedArea and refreshes the area text.
		if (level == 0)
		{
		  this.activity.parentArea = ((Area)this.activity.pickerAdapter.getItem(which));
		  this.activity.showAreaPicker(1);
		}
		else
		{
		  this.activity.selectedArea = ((Area)this.activity.pickerAdapter.getItem(which));
		  this.activity.updateAreaText();
		}
	}
}
