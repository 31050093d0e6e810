/*
 * Opens an action menu for a tapped publish item. The activity's hasChanges flag works as a lock
 * so only one menu is open at a time. The menu's click listener or its cancel callback clears it
 * again.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.services.PublishService;
import com.torlaren.minhang.codes.ui.adapter.PublishProgressItem;

class PublishProgressItemClickListener implements AdapterView.OnItemClickListener
{
    final PublishProgressActivity publishProgressActivity;
    
    PublishProgressItemClickListener(PublishProgressActivity publishProgressActivity)
    {
    	this.publishProgressActivity=publishProgressActivity;
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// hasChanges blocks further taps while the action menu is open.
		// PublishProgressMenuClickListener, or cancelling the menu, clears it.
		if(!publishProgressActivity.hasChanges){
			PublishProgressItem badgeLetterPublish = (PublishProgressItem) publishProgressActivity.adapter.getItem(position);
			// No menu opens for a missing item or for the note PublishService is publishing right
			// now, and the lock is not taken.
			if((badgeLetterPublish == null)||(badgeLetterPublish.id.equals(PublishService.getCurrentNoteId()))){
				return;
			}
			// The lock is taken before the menu shows. Every way of closing the menu must clear
			// it, or later taps are ignored.
			publishProgressActivity.hasChanges = true;
			// The menu items come from R.array.publish_action_names. The position is passed on so
			// the chosen action applies to this row.
			new AlertDialog.Builder(publishProgressActivity).setItems(R.array.publish_action_names, new PublishProgressMenuClickListener(this,position))
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						publishProgressActivity.hasChanges = false;
					}
				}).show();
		}
	}
}
