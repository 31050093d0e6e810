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
        // btn_add_video leads to openAddComment for this book, and btn_add_record opens the
        // recorder with the user record. Any other id is ignored.
        switch (view.getId())
        {
            case R.id.btn_add_video:
                activity.openAddComment(activity.bookId);
                break;

            case R.id.btn_add_record:
                activity.openElectorRecord(-1, activity.userRecord);
                break;

            default:
                return;
        }
    }
}
