/*
 * Caches the child views of a note_item row so adapters can rebind a recycled row without looking
 * them up again.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;

public class NoteViewHolder {
    public final ImageView avatarView;
    public final ImageView roleBadgeView;
    public final TextView nameView;
    public final TextView detailView;
    public final TextView subtitleView;
    final NoteDetailsActivity activity;

    public NoteViewHolder(NoteDetailsActivity activity, View root, boolean withContents) {
        this.activity = activity;
        avatarView = (ImageView)root.findViewById(R.id.icon);
        roleBadgeView = (ImageView)root.findViewById(R.id.user_role);
        nameView = (TextView)root.findViewById(R.id.user_name);
        // Rows built without contents leave the detail and subtitle views null, so callers passing
        // false must not touch them; NoteVisitAdapter builds rows that way.
        if(withContents) {
            detailView = (TextView)root.findViewById(R.id.visit_date);
            subtitleView = (TextView)root.findViewById(R.id.status_name);
        } else {
            detailView = null;
            subtitleView = null;
        }
    }
}
