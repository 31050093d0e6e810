/*
 * Runs on BitmapManager's handler thread after a load. It rereads the thumbnail from the cache by
 * id and passes it, maybe null, to the task's callback together with the view if that is still
 * reachable.
 */
package com.torlaren.minhang.modules.BitmapManager;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 
 * Bitmap 缓存管理
 */
class ReadyCallbackTask implements Runnable {
	 final BitmapManager.ThreadPoolTaskLoadBitmap task;   
	 ReadyCallbackTask(BitmapManager.ThreadPoolTaskLoadBitmap backgroundTask) {  
        task = backgroundTask;   
    }
	 
    public void run() {  
    	Bitmap bitmap = BitmapManager.mThumbCache.get(task.url);  
        task.callBack.onReady(task.url, bitmap, (ImageView) task.mImageViewRef.get());
    }  
}
