/*
 * Handles the choice in a retry dialog: item 0 deletes the publish at the stored position, and
 * every choice closes the dialog.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

class PublishProgressRetryClickListener implements
		DialogInterface.OnClickListener {
	final PublishProgressActivity activity;
	final int position;

	PublishProgressRetryClickListener(
			PublishProgressActivity activity,
			int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		// Only item 0 acts, and the switch has no other cases. Any other choice just dismisses the
		// dialog.
		case 0:
			activity.deletePublish(position);
		}
		dialog.dismiss();
	}
}
