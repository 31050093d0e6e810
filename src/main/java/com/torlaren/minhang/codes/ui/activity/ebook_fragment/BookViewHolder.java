/*
 * Holds one grid cell's child views, stored as the cell's tag, so BookAdapter can rebind a reused
 * cell without looking them up again.
 */
package com.torlaren.minhang.codes.ui.activity.ebook_fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class BookViewHolder {
    final BookAdapter adapter;
    ImageView cover;
    TextView nameText;
    TextView infoText;
    View leftItem;
    View middleItem;
    View rightItem;

    BookViewHolder(BookAdapter adapter) {
        this.adapter = adapter;
    }
}
