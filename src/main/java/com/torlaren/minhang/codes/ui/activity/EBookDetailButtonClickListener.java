package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;

class EBookDetailButtonClickListener implements View.OnClickListener
{
    final EBookDetailActivity activity;

    EBookDetailButtonClickListener(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Each count row opens its list with the matching count: records go to the record list,
        // comments to the comment list and videos to the MV list.
        switch (view.getId())
        {
            case R.id.book_detail_item_record_count:
                activity.openRecordList(activity.bookId, activity.recordCount);
                break;

            case R.id.book_detail_item_comment_count:
                activity.openCommentList(activity.bookId, activity.commentCount);
                break;

            case R.id.book_detail_item_video_count:
                activity.openMvList(activity.bookId, activity.videoCount);
                break;

            default:
                return;
        }
    }
}
