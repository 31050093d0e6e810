/*
 * Finishes an upvote request for UpvoteClickListener: on status 0 it marks the owner liked, swaps
 * the icon, adds one to the stored up count and shows a toast; other statuses go to the activity's
 * error handler. busy is cleared on every path, reopening the listener for the next tap.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.entity.BookCommentInfo;

class LikeCallback implements TaskListener {
	final UpvoteClickListener owner;

	LikeCallback(UpvoteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(int statusCode, ApiException exception) {
		if (statusCode == 0) {
			if (owner.commentId != null) {
				owner.liked = true;
				owner.likeIcon.setImageResource(R.drawable.book_comment_thumb_s);

				int newCount = 0;
				if (owner.fromDetail) {
					if (owner.comment != null) {
						newCount = owner.comment.getUpCount() + 1;
						owner.comment.setUpCount(newCount);
					}
				} else {
					// In list mode every comment whose id matches gets one more upvote; if none
					// match, the label shows 0.
					for (int i = 0; i < owner.listAdapter.comments.size(); i++) {
						BookCommentInfo comment = owner.listAdapter.comments
								.get(i);
						if (owner.commentId.equals(comment.getId())) {
							newCount = comment.getUpCount() + 1;
							comment.setUpCount(newCount);
						}
					}
				}
				owner.likeCount.setText(String.valueOf(newCount));
				owner.adapter.activity.toast.show(owner.adapter.activity.getString(R.string.like_reduce), Toast.LENGTH_SHORT);
			}
		} else {
			owner.adapter.activity.handleRequestError(statusCode, exception, -1);
		}
		owner.busy = false;
	}
}
