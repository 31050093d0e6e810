package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;

/**
 * Click listener for one tag, with the tag's position fixed at creation.
 */
class TagClickListener
  implements View.OnClickListener
{
  final TagCloudLayout layout;
  final int position;

  TagClickListener(TagCloudLayout paramTagCloudLayout, int paramInt)
  {
    this.layout = paramTagCloudLayout;
    this.position = paramInt;
  }

  @Override
  public void onClick(View paramView)
  {
    // With no item listener set, the click is ignored.
    if (this.layout.itemClickListener != null)
      this.layout.itemClickListener.onPositionChanged(this.position);
  }
}
