/*
 * Caches one reaction cell's name, avatar and badge views. NoteEmotionAdapter keeps it as the
 * row's tag and reuses it when the cell is recycled.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NoteEmotionViewHolder {
    final NoteEmotionAdapter adapter;
    TextView nameText;
    ImageView avatarImage;
    ImageView badgeImage;

    NoteEmotionViewHolder(NoteEmotionAdapter adapter) {
        this.adapter = adapter;
    }
}
