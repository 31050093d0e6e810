/*
 * Turns a choice from a comment's option menu into an action on the activity. It holds the menu
 * labels and the chosen comment with its list position, looks up the label at the selected index,
 * and compares that label with the delete and reply strings.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.IndexSelectListener;
import com.torlaren.minhang.database.entity.FmCommentInfo;

class CommentActionListener implements IndexSelectListener {
    final PlayUserMvActivity activity;
    /**
     * Menu labels in display order; onSelect matches on this text, so each label must equal its
     * string resource exactly to trigger an action.
     */
    final String[] items;
    final FmCommentInfo comment;
    final int position;

    CommentActionListener(PlayUserMvActivity activity, String[] items, FmCommentInfo comment, int position) {
        this.activity = activity;
        this.items = items;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onSelect(int itemIndex){
        String item = "";
        // Copies items[itemIndex] into item; an index outside the array leaves item at its initial
        // value, so neither branch below runs.
        for(int i=0; i < items.length; ++i){
            if(itemIndex == i){
                item =items[i];
            }
        }
        if(item.equals(activity.getString(R.string.common_delete))){
            // Delete acts on the stored comment object, while reply below acts on the stored list
            // position.
            activity.deleteComment(comment);
        }
        else  if(item.equals(activity.getString(R.string.comm_k_reply))){
            activity.replyToComment(position);
        }
    }
}
