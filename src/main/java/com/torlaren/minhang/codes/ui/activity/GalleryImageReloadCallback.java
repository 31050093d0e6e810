/*
 * Ends a request by hiding loading. On code 0 it sets noteImageChanged and deletes the current
 * photo from the activity; otherwise handleRequestError gets the code and exception.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.callback.TaskListener;

class GalleryImageReloadCallback implements TaskListener
{
  final GalleryImageActivity activity;
  
  GalleryImageReloadCallback(GalleryImageActivity activity)
  {
    this.activity = activity;
  }
  
  public void onComplete(int code, ApiException exception)
  {
    this.activity.hideLoading();
    if (code == 0)
    {
      this.activity.noteImageChanged = true;
      this.activity.deleteCurrentPhoto();
    }
    else
    {
      this.activity.handleRequestError(code, exception, -1);
    }
  }
}
