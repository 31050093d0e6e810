package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.database.entity.Comment;

class NoteDetailsCommentItemClickListener implements AdapterView.OnItemClickListener {
	final NoteDetailsActivity activity;
	NoteDetailsCommentItemClickListener(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A comment whose noteId holds the "-1" literal opens nothing; any other comment opens
		// the comment options for that position.
		if (!"-1".equals(((Comment) this.activity.commentAdapter.comments.get(position)).noteId)) {
			this.activity.showCommentOptions(position);
		}
	}
}
