/*
 * Flips the host's loading flag on each group header tap and swaps the header arrow's background
 * to match: checked when the flag turns false, unchecked when it turns true.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlaren.minhang.R;

class NoteGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final NoteNotBrowseAct activity;

    NoteGroupClickListener(NoteNotBrowseAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // The group header view is cast to LinearLayout and must hold the arrow image with id
        // grouparrow.
        LinearLayout ll = (LinearLayout) v;
        ImageView iv = (ImageView) ll
                .findViewById(R.id.grouparrow);
        if (activity.loading) {
            activity.loading = false;
            iv.setBackgroundResource(R.drawable.leader_checker_check);
        } else {
            activity.loading = true;
            iv.setBackgroundResource(R.drawable.leader_checker_uncheck);
        }
        // Returning false lets the list view still expand or collapse the group as usual.
        return false;
    }
}
