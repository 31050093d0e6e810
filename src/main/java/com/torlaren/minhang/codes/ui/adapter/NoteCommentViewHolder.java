/*
 * Caches the views of one note comment row so the adapter finds them once per inflated row rather
 * than on every bind, and keeps the owning NoteCommentAdapter alongside them.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one comment row and is stored as the row's tag. placeholderText is shown
 * instead of root for placeholder entries.
 */
class NoteCommentViewHolder {
    final NoteCommentAdapter adapter;
    RelativeLayout root;
    TextView nameText;
    TextView contentText;
    TextView timeText;
    ImageView avatarImage;
    ImageView badgeImage;
    ImageView roleIcon;
    TextView placeholderText;

    NoteCommentViewHolder(NoteCommentAdapter adapter) {
        this.adapter = adapter;
    }
}
