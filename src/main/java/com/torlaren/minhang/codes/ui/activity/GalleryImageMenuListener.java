package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.util.IndexSelectListener;

class GalleryImageMenuListener implements IndexSelectListener
{
  final GalleryImageGestureListener listener;
  final String[] items;
  
  GalleryImageMenuListener(GalleryImageGestureListener listener, String[] items)
  {
    this.listener = listener;
    this.items = items;
  }
  
  /**
   * A label is copied only for an in-range index. Otherwise label keeps its initial value.
   */
  public void onSelect(int index)
  {
    String label = "";
    int i = this.items.length;
    for (int j = 0; j < i; ++j)
    {
      if (index == j)
        label = this.items[index];
    }
    this.listener.activity.handleMenuChoice(label);
  }
}
