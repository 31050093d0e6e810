/*
 * Holds the five child views of one comment row, so CommentAdapter binds without repeated
 * findViewById lookups.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class CommentViewHolder
{
    final CommentAdapter adapter;

    TextView comment;
    ImageView icon;
    TextView name;
    RatingBar rating;
    ImageView typeIcon;

    CommentViewHolder(CommentAdapter adapter)
    {
        this.adapter = adapter;
    }
}
