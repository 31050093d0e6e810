/*
 * Handles a tap on a row of the multi-choice dialog. It looks up owner.items at the tapped index
 * and opens that entry without scroll-down, flagged as opened from the dialog, with the stored
 * timestamp.
 */
package com.torlaren.minhang.codes.ui.notelist;

import android.content.DialogInterface;

public class ChoiceClickListener implements DialogInterface.OnClickListener {
	final NoteItemClickListener owner;

	long timestamp;

	public ChoiceClickListener(NoteItemClickListener owner, long timestamp2) {
		this.owner = owner;
		timestamp = timestamp2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NoteAction entry = (NoteAction) owner.items
				.get(which);
		owner.openEntry(entry, false, timestamp, Boolean.valueOf(true));
	}
}
