/*
 * Handles the load result of the full-size photo view. After the loading view is hidden, success
 * shows the image, and every other status finishes PhotoViewActivity.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.util.FileUtils;

/**
 * 查看图片的大图页面加载图片的请求结果回调
 *
 */
class PhotoViewResultCallback implements TaskListener {

	/**
	 * 查看图片的大图界面
	 */
	final PhotoViewActivity activity;
	
	/**
	 * 构造函数,传入查看大图的界面
	 * @param activity
	 */
	PhotoViewResultCallback(PhotoViewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 回调
	 */
	@Override
	public void onComplete(int status, ApiException exception) {
		
		this.activity.hideLoading();
		
		if (status == 0) {
			this.activity.setupImageView();
		} else if (status == 50000) {
			
			// For status 50000, the cached file for this photo and size is deleted first, but only
			// if its path is known and the file exists.
			String filePath = 
					PhotoViewActivity.imageManager.getExistingFilePath(
							this.activity.currentPhoto, 
							this.activity.imageSize);
			
			if (filePath != null) {
				
				if (FileUtils.fileExists(filePath)) {
					FileUtils.deleteFile(filePath);
				}
			}
			this.activity.finish();
		} else if (status == 120001) {
			
			// 120001 is the code PhotoViewLoadTask throws when no bitmap could be read; here it
			// gets a toast instead of the generic error handling.
			this.activity.toast.show(R.string.photo_viewer_loading_failure, 
					1);
			this.activity.finish();
		} else {
			this.activity.handleRequestError(
					status, exception, R.string.photo_viewer_loading_failure);
			this.activity.finish();
		}
	}
}
