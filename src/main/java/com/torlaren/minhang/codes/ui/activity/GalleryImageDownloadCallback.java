/*
 * Completes a gallery image download, and only type 1 gets any handling. Success shows a toast
 * with the app's external directory filled into the saved message. Code 50000 deletes the stored
 * original-size file for imageKey. Any other code reports the error and deletes that file as well.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.modules.logger.LogUtils;

class GalleryImageDownloadCallback implements TaskListener {
	final GalleryImageActivity activity;
	/**
	 * Selects the handling in onComplete; any value other than 1 leaves only the hideLoading call.
	 */
	int type;
	/**
	 * Key used to look up the original-size file in the downloaded image cache.
	 */
	String imageKey;
	
	public GalleryImageDownloadCallback(GalleryImageActivity activity, int type, String imageKey) {
		this.activity = activity;
		this.type = type;
		this.imageKey = imageKey;
	}
	
	public void onComplete(int code, ApiException e) {
		// Loading is hidden first, for every type and result code.
		activity.hideLoading();
		
		switch (type) {
		case 1:
			if (code == 0) {
				String path = StorageDirs.getAppExternalDir();
				activity.toast.show(String.format(activity.getString(R.string.NotePic_SaveSuccess), path), Toast.LENGTH_LONG);
			}else if (code == 50000){
				// drop the partially downloaded original picture
				String originalImagePath = DownloadedImageCache.getImageDirName().getExistingFilePath(imageKey, ImageSize.ORIGINAL);
				// The file is deleted only when its path is non-null, non-empty and exists on
				// disk.
				if(originalImagePath != null && originalImagePath.length() > 0 && FileUtils.fileExists(originalImagePath)) {
					FileUtils.deleteFile(originalImagePath);
					LogUtils.d("originalImageDownLoad", "Original picture delete");
				}		
			}else {
				activity.handleRequestError(code, e, -1);
				String originalImagePath = DownloadedImageCache.getImageDirName().getExistingFilePath(imageKey, ImageSize.ORIGINAL);
				if(originalImagePath != null && originalImagePath.length() > 0 && FileUtils.fileExists(originalImagePath)) {
					FileUtils.deleteFile(originalImagePath);
				}
			}
			break;
		default:
			break;
		}
	}
}
