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
	public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
		// A comment whose noteId holds the "-1" literal opens nothing; any other comment opens
		// the comment options for position n.
		if (!"-1".equals(((Comment) this.activity.commentAdapter.comments.get(n)).noteId)) {
			this.activity.showCommentOptions(n);
		}
	}
}
