/*
 * Background task that executes a delete request for the activity's note id and current photo
 * path.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.DeleteRequest;

class GalleryImageFavoriteTask extends BaseTask
{
  final GalleryImageActivity activity;
  
  GalleryImageFavoriteTask(GalleryImageActivity activity)
  {
    this.activity = activity;
  }
  
  public void execute()
  {
	  DeleteRequest.create(activity.noteId, activity.currentPhotoPath).execute();
  }
}
