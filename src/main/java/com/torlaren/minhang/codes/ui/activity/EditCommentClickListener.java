/*
 * Opens RatingAndCommentActivity to edit one existing comment, passing the book id, the comment's
 * id, its star rating and text, and the edit title and hint strings, so the screen starts filled
 * in with that comment.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.torlaren.minhang.R;
import com.torlaren.minhang.database.entity.BookCommentInfo;

class EditCommentClickListener implements View.OnClickListener {
    final BookCommentListActivity activity;
    /**
     * The comment for which this listener was created; its values are read at click time.
     */
    final BookCommentInfo info;

    EditCommentClickListener(BookCommentListActivity activity, BookCommentInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Log.e("mt", "in setEditBtnOnClickListener");
        Intent intent = new Intent(activity, RatingAndCommentActivity.class);
        // These extra keys are the same ones DeleteCommentCallback uses in its broadcast, so both
        // screens use matching names.
        intent.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.book_id", activity.bookId);
        intent.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.coment_id", info.getId());
        intent.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.title_text", activity.getString(R.string.title_edit_comment));
        intent.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.hint_text",
                activity.getString(R.string.hint_edit_comment));
        intent.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.rating", info.getStar());
        intent.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.input_text", info.getComment());
        activity.startActivity(intent);
    }
}
