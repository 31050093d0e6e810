package com.torlaren.minhang.codes.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the avatar, badge, name and time views. They are looked up once, when the row is
 * inflated.
 */
class EmotionViewHolder extends RecyclerView.ViewHolder {
  ImageView avatarView;
  private ImageView badgeView;
  TextView nameView;

  TextView timeView;

  final EmotionAdapter adapter;

  public EmotionViewHolder(EmotionAdapter ea, View itemView) {
    super(itemView);
    adapter=ea;

    this.avatarView = ((ImageView)itemView.findViewById(2131558636));
    this.badgeView = ((ImageView)itemView.findViewById(2131558956));
    this.nameView = ((TextView)itemView.findViewById(2131558957));
    this.timeView = ((TextView)itemView.findViewById(2131558958));
  }
}
