/*
 * Sets the like icon and updates the note from whether the signed-in account already has an
 * emotion on the note: an entry turns the icon on and calls updateNote(true), while no account or
 * no entry turns it off and calls updateNote(false).
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;

class NoteLikeClickListener implements View.OnClickListener {
    final NoteDetailsActivity activity;

    NoteLikeClickListener(NoteDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentAccount != null
                && activity.emotionsByUser.get(activity.currentAccount.userid) != null) {
            activity.likeIcon.setBackgroundResource(R.drawable.love_icon_on);
            activity.updateNote(true);
        } else {
            activity.likeIcon.setBackgroundResource(R.drawable.love_icon_off);
            activity.updateNote(false);
        }
    }
}
