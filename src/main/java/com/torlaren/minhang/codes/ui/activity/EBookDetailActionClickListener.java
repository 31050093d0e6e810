package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;

class EBookDetailActionClickListener implements View.OnClickListener
{
    final EBookDetailActivity activity;

    EBookDetailActionClickListener(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // btn_add_favorite leads to openAddComment for this book, and btn_upload_record opens the
        // recorder with the user record. Any other id is ignored.
        switch (view.getId())
        {
            case R.id.btn_add_favorite:
                EBookDetailActivity.openAddComment(activity, activity.bookId);
                break;

            case R.id.btn_upload_record:
                EBookDetailActivity.openElectorRecord(activity, -1, activity.userRecord);
                break;

            default:
                return;
        }
    }
}
