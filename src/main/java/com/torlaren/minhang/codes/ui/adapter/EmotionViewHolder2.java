package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class EmotionViewHolder2 {
    final EmotionAdapter2 adapter;
    TextView nameText;
    ImageView avatarImage;
    ImageView badgeImage;

    EmotionViewHolder2(EmotionAdapter2 adapter) {
        this.adapter = adapter;
    }
}
