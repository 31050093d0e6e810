/*
 * Reacts to exactly one view id and ignores all others. It passes the activity's bookId so that
 * add-comment targets the book being shown.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;

class EBookDetailFavoriteClickListener implements View.OnClickListener
{
    final EBookDetailActivity activity;

    EBookDetailFavoriteClickListener(EBookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // The add-comment row opens add-comment for this book.
            case R.id.book_detail_item_add_comment:
                activity.openAddComment(activity.bookId);
                break;

            default:
                return;
        }
    }
}
