/*
 * Downloads the currently shown photo when the dialog's positive button is pressed; any other
 * button does nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.DialogInterface;

import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

class GalleryImageDialogListener implements OnButtonClickListener
{
  final GalleryImageActivity activity;
  
  GalleryImageDialogListener(GalleryImageActivity activity)
  {
    this.activity = activity;
  }
  
  public void onButtonClick(int which)
  {
    if (which == DialogInterface.BUTTON_POSITIVE)
      this.activity.downloadCurrentPhoto();
  }
}
