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
   * A label is copied only for an in-range index. Otherwise str keeps its initial value.
   */
  public void onSelect(int index)
  {
    String str = "";
    int i = this.items.length;
    for (int j = 0; j < i; ++j)
    {
      if (index == j)
        str = this.items[index];
    }
    this.listener.activity.handleMenuChoice(str);
  }
}
