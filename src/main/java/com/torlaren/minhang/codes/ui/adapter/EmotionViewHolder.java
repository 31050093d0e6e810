/*
 * RecyclerView holder for one emotion row. It resolves the avatar, badge, name and time views once
 * in its constructor, so EmotionAdapter.bindEmotionHolder only has to set their content.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.torlaren.minhang.R;

class EmotionViewHolder extends RecyclerView.ViewHolder {
  ImageView avatarView;
  private ImageView badgeView;
  TextView nameView;

  TextView timeView;

  final EmotionAdapter adapter;

  public EmotionViewHolder(EmotionAdapter ea, View itemView) {
    super(itemView);
    adapter=ea;

    this.avatarView = ((ImageView)itemView.findViewById(R.id.id_7f0d00ec));
    this.badgeView = ((ImageView)itemView.findViewById(R.id.id_7f0d022c));
    this.nameView = ((TextView)itemView.findViewById(R.id.id_7f0d022d));
    this.timeView = ((TextView)itemView.findViewById(R.id.id_7f0d022e));
  }
}
