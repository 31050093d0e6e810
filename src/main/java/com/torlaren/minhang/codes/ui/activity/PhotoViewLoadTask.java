/*
 * Background task that fetches currentPhoto at imageSize for PhotoViewActivity and stores the
 * decoded bitmap on the activity. It downloads through SizedImageRequest, stops if cancelled, then
 * reads the bitmap back from the shared imageManager. It fails with code 120001 when no bitmap is
 * found, and in multiple-photo mode it also puts the bitmap into bitmapCache under a soft
 * reference.
 */
package com.torlaren.minhang.codes.ui.activity;

import java.lang.ref.SoftReference;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.SizedImageRequest;

/**
 * 加载大图的任务类
 *
 */
class PhotoViewLoadTask extends BaseTask {

	final PhotoViewActivity activity;
	
	PhotoViewLoadTask(PhotoViewActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 执行方法，下载图片并读取位图，需要时放入缓存
	 */
	@Override
	public void execute() throws ApiException {
		
		SizedImageRequest request = new SizedImageRequest(
				DownloadedImageCache.getImageDirName(), 
				this.activity.currentPhoto,
				this.activity.imageSize,
				null);
		// execute() must finish before the bitmap is read from imageManager for the same photo and
		// size.
		request.execute();

		// The check comes after the download, so a cancelled task never writes activity.bitmap.
		throwIfCancelled();
		
		this.activity.bitmap = ImageLoader.getCachedBitmap(
				PhotoViewActivity.imageManager, 
				this.activity.currentPhoto, 
				this.activity.imageSize);

		if (this.activity.bitmap == null) {
			throw new ApiException(120001, -1);
		}
		
		if (this.activity.multiple) {
			this.activity.bitmapCache.put(this.activity.currentPhoto, 
					new SoftReference<>(this.activity.bitmap));
		}
	}
}
