/*
 * Holds start and end x and y coordinates for a ZoomImageView; they stay zero until assigned.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

class ZoomState
{
  final ZoomImageView view;
  float endX;
  float endY;
  float startX;
  float startY;

  ZoomState(ZoomImageView view)
  {
    this.view = view;
  }
}
