/*
 * Caches the avatar, name and badge views of one member row.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MemberViewHolder {
    final MemberListAdapter owner;
    ImageView avatarView;
    TextView nameView;
    ImageView badgeView;

    MemberViewHolder(MemberListAdapter owner) {
        this.owner = owner;
    }
}
