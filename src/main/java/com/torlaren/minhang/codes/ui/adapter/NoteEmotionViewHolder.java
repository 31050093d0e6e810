package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NoteEmotionViewHolder {
    final EmotionAdapter2 adapter;
    TextView nameText;
    ImageView avatarImage;
    ImageView badgeImage;

    NoteEmotionViewHolder(EmotionAdapter2 adapter) {
        this.adapter = adapter;
    }
}
