/*
 * Caches the views of a topic comment row. The same cached row can show either a comment (time,
 * name, content, avatar, badge) or a load-more footer with its text and progress bar.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds both faces of a comment row, content and load-more footer. getView toggles their
 * visibility.
 */
class TopicCommentViewHolder {
    TextView timeView;
    TextView nameView;
    TextView contentView;
    RelativeLayout loadMoreLayout;
    RelativeLayout contentLayout;
    TextView loadMoreTextView;
    ProgressBar loadingBar;
    ImageView avatarView;
    ImageView badgeView;
}
