/*
 * Applies a page of comments to the activity. On success with a non-null result it casts the
 * result to PageResult, stores totalCount as the video's comment count, and refreshes the count
 * label. When the page's items are non-null it replaces the activity's comment list and pushes
 * that list to the adapter.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import java.util.List;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.LegacyResultCallback;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.codes.request.PageResult;
import com.torlaren.minhang.database.entity.FmCommentInfo;

class CommentListCallback extends LegacyResultCallback{
    final PlayUserMvActivity activity;

    CommentListCallback(PlayUserMvActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete(int errorCode, ApiException exception) {
        // A zero code with a null result is skipped, so the count and the list both keep their old
        // values.
        if(errorCode == 0 && this.result != null){
            PageResult data = (PageResult) this.result;
            List<FmCommentInfo> commentList = data.items;

            // The count is taken from totalCount, not from the size of this page; for example,
            // totalCount 12 with 10 items shows 12.
            activity.videoEntity.commentCount = data.totalCount;
            activity.commentCountView.setText(activity.getString(R.string.t_comments, activity.videoEntity.commentCount));

            // A null items list still updates the count but leaves the current rows in place.
            if(commentList != null){
                // Clear then addAll makes this a full replacement rather than an append, so
                // repeated reloads do not duplicate rows.
                activity.commentList.clear();
                activity.commentList.addAll(commentList);
                activity.commentAdapter.replaceComments(activity.commentList);
            }
        }
    }
}
