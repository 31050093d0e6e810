/*
 * Sets a loaded thumbnail on its view, on the calling thread, unless the view or bitmap is null,
 * the bitmap is recycled, or the view's tag no longer matches the id.
 */
package com.torlaren.minhang.modules.BitmapManager;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 
 * Bitmap 缓存管理默认回调函数
 */
class DefaultCallBack implements BitmapManager.CallBack{
	final BitmapManager manager;

	DefaultCallBack(BitmapManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReady(Long url, Bitmap bitmap, ImageView imageView) {
		if (imageView == null || bitmap == null 
				|| bitmap.isRecycled() || manager.checkImageStale(url, imageView)) {  
            return;  
        }
		
        imageView.setImageBitmap(bitmap);
	}
	
}
