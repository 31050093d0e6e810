/*
 * Click handler for one tag: it keeps that tag's position and reports it to the TagCloudLayout's
 * listener on click, doing nothing when no listener is set.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;

class TagClickListener
  implements View.OnClickListener
{
  final TagCloudLayout layout;
  final int position;

  TagClickListener(TagCloudLayout layout, int position)
  {
    this.layout = layout;
    this.position = position;
  }

  @Override
  public void onClick(View v)
  {
    if (this.layout.itemClickListener != null)
      this.layout.itemClickListener.onPositionChanged(this.position);
  }
}
