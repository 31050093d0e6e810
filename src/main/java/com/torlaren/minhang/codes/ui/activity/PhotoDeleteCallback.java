/*
 * Handles the result of deleting the current photo in PhotoViewActivity. On success it shows a
 * toast, removes the entry at currentIndex from the three parallel lists, records the removed
 * photo in changedPhotos, then shows the next photo. On failure it only reports the error.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;

/**
 * 删除照片请求的回调类
 *
 */
class PhotoDeleteCallback implements TaskListener {

	/**
	 * 外部类的实例，通过它可以访问外部类的资源
	 */
	final PhotoViewActivity activity;
	
	/**
	 * 构造函数，传入查看照片大图的外部类实例
	 * @param activity
	 */
	PhotoDeleteCallback(PhotoViewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 删除请求的结果回调
	 */
	@Override
	public void onComplete(int status, ApiException exception) {
		
		if (status == 0) {
			Toast.makeText(this.activity, R.string.photo_deleted, 
					Toast.LENGTH_SHORT).show();

			// photos, photoIds and photoCreateAt must stay index-aligned, so all three drop the
			// same index before currentIndex changes.
			this.activity.changedPhotos.add(
					this.activity.photos.remove(this.activity.currentIndex));
			this.activity.photoIds.remove(this.activity.currentIndex);
			this.activity.photoCreateAt.remove(this.activity.currentIndex);
			this.activity.currentIndex--;
			this.activity.showNextPhoto();
		} else {
			
			this.activity.handleRequestError(status, exception, -1);
		}
	}
}
