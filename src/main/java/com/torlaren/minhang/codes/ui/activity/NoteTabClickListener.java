/*
 * Switches the note screen's pager to a fixed tab index and highlights the matching tab header.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.R;

public class NoteTabClickListener implements View.OnClickListener {
    /**
     * Set once per listener; only 0, 1 and 2 change the headers.
     */
    private int tabIndex = 0;
    final NoteDetailsActivity activity;

    public NoteTabClickListener(NoteDetailsActivity activity, int index) {
        this.activity = activity;
        tabIndex = index;
    }

    @Override
    public void onClick(View v) {
        activity.pager.setCurrentItem(tabIndex);


        // Index 0 highlights tabVisitors, 1 tabEmotions and 2 tabComments, and each case whitens
        // the other two so only one is marked; any other index still moves the pager but leaves
        // the headers as they were.
        if (tabIndex == 0) {
            activity.tabEmotions.setBackgroundResource(R.color.white);
            activity.tabVisitors.setBackgroundResource(R.drawable.tabcheck);
            activity.tabComments.setBackgroundResource(R.color.white);
        } else if (tabIndex == 1) {
            activity.tabEmotions.setBackgroundResource(R.drawable.tabcheck);
            activity.tabVisitors.setBackgroundResource(R.color.white);
            activity.tabComments.setBackgroundResource(R.color.white);
        } else if (tabIndex == 2) {
            activity.tabEmotions.setBackgroundResource(R.color.white);
            activity.tabVisitors.setBackgroundResource(R.color.white);
            activity.tabComments.setBackgroundResource(R.drawable.tabcheck);
        }

    }
}
