/*
 * Handles taps on a TopicCommentAdapter row, reading the row by position from the adapter's shared
 * comments list. A row whose comment has no userId is the load-more placeholder. Any other row
 * records its position and starts a reply.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;

import com.torlaren.minhang.database.entity.TopicComment;

class CommentClickListener implements View.OnClickListener {
	final TopicCommentAdapter owner;
	private int position;

	public CommentClickListener(TopicCommentAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		TopicComment tc = (TopicComment) owner.comments.get(position);
		if (tc != null && tc.userId == null) {
			owner.activity.loadNextPage();
			// The view's tag must be the row's TopicCommentViewHolder. The spinner is shown at
			// once instead of waiting for the next rebind.
			TopicCommentViewHolder vh = (TopicCommentViewHolder) v.getTag();
			vh.loadingBar.setVisibility(View.VISIBLE);
			vh.loadMoreTextView.setVisibility(View.GONE);
		} else {
			// Stores the tapped position as the adapter's state before the activity starts the
			// reply.
			owner.setState(position);
			owner.activity.startReply(position);
        }
	}
}
