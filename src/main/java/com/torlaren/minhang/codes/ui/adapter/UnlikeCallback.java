/*
 * Finishes a remove-upvote request for UpvoteClickListener: on status 0 it marks the owner not
 * liked, swaps the icon, lowers the stored up count and shows a toast; other statuses go to the
 * activity's error handler, and busy is cleared either way.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.entity.BookCommentInfo;

class UnlikeCallback implements TaskListener {

	final UpvoteClickListener owner;

	UnlikeCallback(UpvoteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(int statusCode, ApiException exception) {
		if (statusCode == 0) {
			if (owner.commentId != null) {
				owner.liked = false;
				owner.likeIcon.setImageResource(R.drawable.book_comment_thumb_n);

				int newCount = 0;
				if (owner.fromDetail) {
					// Counts only drop while above zero, so 3 becomes 2 but 0 stays 0, and the
					// label then shows 0 because newCount keeps its starting value.
					if (owner.comment != null && owner.comment.getUpCount() > 0) {
						newCount = owner.comment.getUpCount() - 1;
						owner.comment.setUpCount(newCount);
					}
				} else {
					for (int i = 0; i < owner.listAdapter.comments.size(); i++) {
						BookCommentInfo comment = owner.listAdapter.comments
								.get(i);
						if (owner.commentId.equals(comment.getId())) {
							if (comment.getUpCount() > 0) {
								newCount = comment.getUpCount() - 1;
								comment.setUpCount(newCount);
							}
						}
					}
				}
				owner.likeCount.setText(String.valueOf(newCount));
				owner.adapter.activity.toast.show(owner.adapter.activity.getString(R.string.like_add), Toast.LENGTH_SHORT);
			}
		} else {
			owner.adapter.activity.handleRequestError(statusCode, exception, -1);
		}
		owner.busy = false;

	}
}
