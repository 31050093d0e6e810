/*
 * Applies the text and rating sent back from the rating and comment screen to the current user's
 * comment. The cached currentComment is updated only when it exists, but the detail text and
 * rating bar are always refreshed, and the adapter then redraws those comment views at index 0.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaren.minhang.Tool.emoji.EmojiUtils;

/**
 * 发表评论点击完成
 */

class CommentResultReceiver extends BroadcastReceiver {

    final BookCommentListActivity activity;

    CommentResultReceiver(BookCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String comment = intent.getStringExtra("com.torlaren.minhang.rating_and_comment_activity.extras.input_text");
        // A missing rating extra reads as 0.
        int rating = intent.getIntExtra("com.torlaren.minhang.rating_and_comment_activity.extras.rating", 0);
        if (activity.currentComment != null) {
            activity.currentComment.setComment(comment);
            activity.currentComment.setStar(rating);
        }
        EmojiUtils.setEmojiText(activity.commentViews.detailView, comment);
        activity.commentViews.ratingBar.setRating(rating);
        if (activity.commentAdapter != null) {
            activity.commentAdapter.updateContentLayer(activity.commentViews, activity.currentComment, activity.ratingAdapter, 0);
        }
    }

}
