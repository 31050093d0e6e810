/*
 * Toggles one comment row between its five-line collapse and full text when the row's container is
 * clicked, flipping the comment's isContentPickupLabelClosed so the next bind in
 * updateContentLayer shows the same state. When collapsing, a comment tall enough to fill the
 * screen and starting above the adapter's maxTop is first reported to the ExpandListener with its
 * position.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.ItemViewHolder;
import com.torlaren.minhang.database.entity.BookCommentInfo;

class ExpandClickListener implements android.view.View.OnClickListener {
	private boolean showFull;
	private BookCommentInfo comment;
	private String commentId;
	private ItemViewHolder holder;
	private ExpandListener listener;
	private int position;
	final BookCommentListAdapter adapter;
	
	public ExpandClickListener(BookCommentListAdapter adapter, boolean showFull, 
			BookCommentInfo comment, ItemViewHolder holder, ExpandListener listener, 
			int position) {
		this.adapter = adapter;
		this.showFull = showFull;
		this.comment = comment;
		this.holder = holder;
		// Captured now and matched against the clicked view's tag, so clicks act only while that
		// tag still names this comment.
		this.commentId = comment.getId();
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Log.e("mt", "in BookCommentShowAllContentonClickListener onClick" +
				"\n v.getTag():" + (v.getTag() == null ? "null" : v.getTag()) + 
				" mTag:" + commentId);
		if(v.getTag() != null && v.getTag().equals(commentId)) {
			if(comment.isContentPickupLabelClosed) {
				holder.thumbView.setImageResource(R.drawable.book_comment_thumbdown);
				holder.detailView.setSingleLine(false);
				holder.detailView.setEllipsize(null);
			} else {
				float screenHeight = adapter.screenSize.h;
				// Height is line count times line height; e.g. 40 lines of 50 px give 2000, which
				// meets a 1920 px screen and calls the listener if the text's screen y is below
				// maxTop.
				float textHeight = holder.detailView.getLineCount() * holder.detailView.getLineHeight();
				holder.detailView.getLayoutParams();
				int[] xy = new int[2];
				holder.detailView.getLocationOnScreen(xy);
				int tvCommentTop = xy[1] ;
				Log.e("mt", "bookComment position=" + position + 
						" screenHeight:" + screenHeight + 
						" textHeight:" + textHeight + 
						" tvCommentTop=" + tvCommentTop);
				if (textHeight >= screenHeight) {
					if (tvCommentTop < adapter.maxTop) {
						if (listener != null) {
							listener.onItemExpanded(position);
						}
					}
				}
				holder.thumbView.setImageResource(R.drawable.book_comment_thumbup);
				holder.detailView.setEllipsize(TextUtils.TruncateAt.END);
				holder.detailView.setLines(5);
			}
			//反转状态位
			comment.isContentPickupLabelClosed = !comment.isContentPickupLabelClosed;
		}
	}
}
