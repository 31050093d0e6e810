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
            // Performs the same action as btn_add_favorite: it opens add-comment for this book.
            case R.id.add_favorite_button:
                EBookDetailActivity.openAddComment(activity, activity.bookId);
                break;

            default:
                return;
        }
    }
}
