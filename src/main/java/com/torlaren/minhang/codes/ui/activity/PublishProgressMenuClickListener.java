/*
 * Handles the choice in the publish item menu: item 0 deletes the entry at the stored position.
 * Every choice then closes the menu and releases the activity's hasChanges lock.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class PublishProgressMenuClickListener implements
		DialogInterface.OnClickListener {
	final PublishProgressItemClickListener parent;
	final int position;

	PublishProgressMenuClickListener(
			PublishProgressItemClickListener parent,
			int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		// Only item 0 has an action, and the switch has no break or other cases. Any other item
		// just closes the menu.
		case 0:
			parent.publishProgressActivity.deletePublish(position);
		}
		dialog.dismiss();
		// Clearing the lock lets the next item tap open a menu again.
		parent.publishProgressActivity.hasChanges = false;
	}
	
}
