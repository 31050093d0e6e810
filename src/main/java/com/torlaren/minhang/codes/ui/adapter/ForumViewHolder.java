/*
 * Holds the icon, name, member-count and unread views of one forum row. They are looked up once by
 * id when the row is inflated, so ForumListAdapter.getView can rebind recycled rows without
 * searching the view tree again.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;

class ForumViewHolder {
    final ForumListAdapter owner;
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView memberCountView;
    public final TextView unreadView;

    public ForumViewHolder(ForumListAdapter owner, View view) {
        this.owner = owner;
        iconView = (ImageView) view.findViewById(R.id.listitem_forum_icon);
        nameView = (TextView) view.findViewById(R.id.listitem_forum_name);
        memberCountView = (TextView) view.findViewById(R.id.listitem_forum_membercount);
        unreadView = (TextView) view.findViewById(R.id.listitem_forum_unread);
    }
}
