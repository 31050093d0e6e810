/*
 * Handles a row tap in the gender dialog built by ProfileEditGenderClickListener. It closes the
 * dialog, makes sure a profile is loaded, and then writes both the visible label and the profile's
 * gender code.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.R;

class GenderItemClickListener implements AdapterView.OnItemClickListener
{
    final ProfileEditGenderClickListener parent;
    final AlertDialog dialog;
    
    GenderItemClickListener(ProfileEditGenderClickListener parent,AlertDialog dialog)
    {
    	this.parent=parent;
        this.dialog=dialog;
    }
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		dialog.dismiss();
		if (parent.activity.profile == null)
		{
		  parent.activity.loadProfile(!parent.activity.loading);
		  // If the profile is still null after one load attempt, the tap is dropped and nothing
		  // changes.
		  if (parent.activity.profile == null)
		    return;
		}
		// Positions follow the row order from buildGenderList, and the codes run in reverse: row 0
		// (男) stores 2, row 1 (女) stores 1, and row 2 (不想设置) stores 0 and blanks the label.
		switch (position)
		{
		default:
			break;
		case 0:
			parent.activity.genderView.setText(R.string.male);
			parent.activity.profile.gender = 2;
			break;
		case 1:
			parent.activity.genderView.setText(R.string.female);
			parent.activity.profile.gender = 1;
			break;
		case 2:
			parent.activity.genderView.setText("");
			parent.activity.profile.gender = 0;
			break;
		}
	}
}
