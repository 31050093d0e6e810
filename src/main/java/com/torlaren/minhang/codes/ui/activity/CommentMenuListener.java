/*
 * Acts on a choice from a comment's context menu by matching the chosen item's label against
 * localized strings. The delete label opens a confirm dialog whose answer is handled by
 * CommentDeleteConfirmListener, and the respond label starts a reply to the comment at the stored
 * position. Any other label does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.IndexSelectListener;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.database.entity.Comment;
import com.torlaren.minhang.database.entity.Sharable;

import java.util.List;

class CommentMenuListener implements IndexSelectListener {
    final NoteDetailsActivity activity;
    final List items;
    final Comment comment;
    final int position;

    CommentMenuListener(NoteDetailsActivity activity, List items,
                                   Comment comment, int position) {
        this.activity = activity;
        this.items = items;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onSelect(int which) {
        String choice = "";

        // The loop picks the label at index which; an index outside the list leaves choice empty,
        // which matches neither branch.
        for (int i = 0; i < items.size(); i++) {
            if (which == i) {
                choice = ((Sharable) items.get(which)).mLabel;
            }
        }

        if(choice.equals(activity.getString(R.string.delete))) {
            ViewUtils.showDialogWithButtonRes(activity,
                    "", activity.getString(R.string.are_you_sure_to_delete),
                    R.string.cancel, R.string.ok,
                    new CommentDeleteConfirmListener(this));
        } else if (choice.equals(activity.getString(R.string.respond))) {
            activity.replyToComment(position);
        }
    }
}
