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
  public void onSelect(int paramInt)
  {
    String str = "";
    int i = this.items.length;
    for (int j = 0; j < i; ++j)
    {
      if (paramInt == j)
        str = this.items[paramInt];
    }
    this.listener.activity.handleMenuChoice(str);
  }
}
