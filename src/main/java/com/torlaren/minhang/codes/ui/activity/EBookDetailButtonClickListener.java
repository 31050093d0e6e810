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
        // Each counter button opens its list with the matching count: reads go to the record list,
        // comments to the comment list and mv to the MV list.
        switch (view.getId())
        {
            case R.id.btn_reads:
                EBookDetailActivity.openRecordList(activity, activity.bookId, activity.recordCount);
                break;

            case R.id.btn_comments:
                EBookDetailActivity.openCommentList(activity, activity.bookId, activity.commentCount);
                break;

            case R.id.btn_mv:
                activity.openMvList(activity.bookId, activity.videoCount);
                break;

            default:
                return;
        }
    }
}
