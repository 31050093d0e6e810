/*
 * Opens the comment menu for a tapped list row, skipping the row at position 0.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import android.view.View;
import android.widget.AdapterView;

class CommentItemClickListener implements AdapterView.OnItemClickListener{
    final PlayUserMvActivity activity;

    CommentItemClickListener(PlayUserMvActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Row 0 never opens a menu; every other position goes on to showCommentMenu unchanged.
        if(position == 0){
            return;
        }

        activity.showCommentMenu(position);
    }
}
