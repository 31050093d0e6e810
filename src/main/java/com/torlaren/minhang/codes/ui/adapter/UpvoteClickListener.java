/*
 * Handles taps on a comment's upvote control: when the tapped view's tag equals commentId and no
 * request is pending, it starts an unpraiseComment request if the comment is liked or a
 * reportComment request otherwise, hands the thread to the activity to track, and leaves the
 * result to UnlikeCallback or LikeCallback.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.database.entity.BookCommentInfo;

public class UpvoteClickListener implements android.view.View.OnClickListener {
	
	/**
	 * Package-private because the callbacks read and update these fields; fromDetail picks between
	 * the single comment and a lookup in listAdapter's comments.
	 */
	boolean fromDetail;
	BookCommentInfo comment;
	BookCommentListAdapter listAdapter;
	ImageView likeIcon;
	boolean liked;
	TextView likeCount;
	/**
	 * Set before a request starts and cleared by the callback, so taps in between are ignored.
	 */
	boolean busy;
	String commentId;
	private String bookId;
	final BookCommentListAdapter adapter;

	public UpvoteClickListener(BookCommentListAdapter adapter, boolean fromDetail, 
			BookCommentInfo comment, BookCommentListAdapter listAdapter, ImageView likeIcon,
			TextView likeCount, boolean liked, String bookId, String commentId) {
		this.adapter = adapter;
		busy = false;
		this.fromDetail = fromDetail;
		this.comment = comment;
		this.listAdapter = listAdapter;
		this.liked = liked;
		this.likeIcon = likeIcon;
		this.likeCount = likeCount;
		this.bookId = bookId;
		this.commentId = commentId;
	}

	@Override
	public void onClick(View v) {
		if (commentId != null && commentId.equals(v.getTag().toString()) && !busy) {
			busy = true;
			if (liked) {
				TaskThread thread = TaskUtils.start(BookApiRequest.unpraiseComment(bookId, commentId), new UnlikeCallback(this));
				adapter.activity.trackThread(thread);
			} else {
				TaskThread thread = TaskUtils.start(BookApiRequest.reportComment(bookId, commentId), new LikeCallback(this));
				adapter.activity.trackThread(thread);
			}
		}
	}

}
