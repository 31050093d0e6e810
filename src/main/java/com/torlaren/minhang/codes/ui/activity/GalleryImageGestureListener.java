/*
 * In the image gallery, a long press shows a dialog of the activity's menu items, and the chosen
 * item goes to GalleryImageMenuListener. A tap acts like Back.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;

import com.torlaren.minhang.Tool.CTMViews.galleryWidget.GalleryTouchListener;
import com.torlaren.minhang.Tool.util.DialogHelper;

class GalleryImageGestureListener implements GalleryTouchListener
{
  final GalleryImageActivity activity;
  
  GalleryImageGestureListener(GalleryImageActivity activity)
  {
    this.activity = activity;
  }
  
  public boolean onLongPress(View v)
  {
    String[] items = this.activity.getMenuItems();
    DialogHelper.showItemDialog(this.activity, null, items, null, new GalleryImageMenuListener(this, items));
    // Returning true marks the long press as handled.
    return true;
  }
  
  public void onTap(View v)
  {
    this.activity.onBackPressed();
  }
}
