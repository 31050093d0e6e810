/*
 * Shows media-store thumbnails in ImageViews by image id through a byte-bounded LRU cache. A load
 * tags the view with the id and serves a cache hit at once; on a miss, unless fast scrolling, it
 * queues a ThreadPoolTaskLoadBitmap that fetches the micro thumbnail, caches it and posts a
 * ReadyCallbackTask to mHandler. initInstance must run first, as it sets the context and creates
 * the cache. checkImageStale keeps a reused view from showing an older request's image.
 */
package com.torlaren.minhang.modules.BitmapManager;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 
 * Bitmap 缓存管理
 */
public class BitmapManager {
	private static final String TAG = BitmapManager.class.getSimpleName();
	
	private static BitmapManager mBitmapManager = new BitmapManager();
	public static LruCache<Long, Bitmap> mThumbCache;
	private final Object mPauseWorkLock = new Object();
	/**
	 * Made by the no-argument Handler constructor, so posts run on the looper of the thread that
	 * first loads this class.
	 */
	Handler mHandler;
	Context mContext;
	private boolean mFastScroll = false;
	final Object mLock = new Object();
	private CallBack mDefaultCallBack;
	
	private BitmapManager(){
		mHandler = new Handler();
		mDefaultCallBack = new DefaultCallBack(this);
	}
	
	public static BitmapManager getInstance(){
		return mBitmapManager;
	}
	
	public void initInstance(Context context){
		this.mContext = context;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		int avaSize = activityManager.getMemoryClass();
		// Example: a memory class of 64 clamps to 32, so 32 MiB / 16 gives a 2 MiB cache; a memory
		// class of 24 gives 1.5 MiB.
		avaSize = (avaSize > 32 ? 32 : avaSize);
		int maxMemory = 1024 * 1024 * avaSize;
		int memory = maxMemory / 16 ;
		//给缓存专门分配内存
		mThumbCache = new BitmapSizeCache(this, memory);
	}
	
	public void loadImageByThreadPool(final ImageView imageView, final long uri) {
		if (imageView == null || uri < 0)
			return;

		// Tagging first makes any earlier pending task for this view see a different id and drop
		// its result.
		imageView.setTag(Long.valueOf(uri));

		Bitmap bitmap = null;
		synchronized (mPauseWorkLock) {
			bitmap = mThumbCache.get(uri);
			if (bitmap != null) {
				mDefaultCallBack.onReady(Long.valueOf(uri), bitmap, imageView);
				return;
			}
		}

		// While flinging, misses are not queued, and the view keeps its previous image.
		if (!mFastScroll) {
			ThreadPoolManager tm = ThreadPoolManager.getInstance();
			tm.start();
			ThreadPoolTaskLoadBitmap 	run = new ThreadPoolTaskLoadBitmap(this, uri, mDefaultCallBack, imageView);
			tm.addAsyncTask(run);
		}
	}
	
	public void loadImageResource(final ImageView imageView, final int resID) {
		if (imageView == null) {
			return;
		}

		// No task has id -1, because negative ids are rejected before queuing, so any pending task
		// for this view goes stale.
		imageView.setTag(Long.valueOf(-1));
		imageView.setImageResource(resID);
	}
	
	public void setPauseWork() {
		synchronized (mPauseWorkLock) {
			ThreadPoolManager tm = ThreadPoolManager.getInstance();
			tm.stop();
		}
	}

	public void setScrollState(boolean bFast) {
		synchronized (mPauseWorkLock) {
			mFastScroll = bFast;
		}
	}
	
	public void clearCache() {
		if (mThumbCache != null) {
			mThumbCache.evictAll();
		}
	}
	
	final boolean checkImageStale(Long uri, ImageView imageView) {
		boolean bStale = true;
		if (uri == null || imageView == null) {
			return bStale;
		}

		Long tagUri = (Long) imageView.getTag();
		if (tagUri == null || tagUri.longValue() != uri.longValue()) {
			return bStale;
		}

		return false;
	}

	/**
	 * 
	 * Bitmap 缓存管理回调函数
	 */
	public interface CallBack {
		public void onReady(Long url,Bitmap bitmap, ImageView imageView);
	}

	/**
	 * 
	 * Bitmap 缓存管理线程
	*/
	public static class ThreadPoolTaskLoadBitmap extends ThreadPoolTask{
		private static final String TAG = "ThreadPoolTaskLoadBitmap";
		final BitmapManager manager;
		CallBack callBack;
		private boolean mIsCancel = false;
		final WeakReference mImageViewRef;

		public ThreadPoolTaskLoadBitmap(BitmapManager manager,Long uri,CallBack callBack, ImageView Image) {  
	        super(uri);  
	        this.manager = manager;
	        this.callBack = callBack;
	        mImageViewRef = new WeakReference(Image);
	    }
		
		public boolean getCancel() {
			return mIsCancel;
		}
		
		@Override
		public void run() {
			
			 android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
			 // All loads share this lock, so pool threads fetch one thumbnail at a time.
			 synchronized (manager.mLock) {
				Bitmap bitmap = null;
				// An id of 0 passes loadImageByThreadPool's check but is not fetched here.
				if (url != null && url > 0 && !getCancel() && mImageViewRef.get() != null) {
					if (manager.checkImageStale(url, (ImageView) mImageViewRef.get())) {
						return;
					}

					try {
						ContentResolver cr = manager.mContext.getContentResolver();
						//根据图片id获取
						bitmap  = MediaStore.Images.Thumbnails.getThumbnail(cr, url,
								MediaStore.Images.Thumbnails.MICRO_KIND, null);
					} catch (Exception e) {
						bitmap  = null;
					}
					
					if (bitmap !=  null) {
						BitmapManager.mThumbCache.put(url, bitmap);
					}

				}
			}

			// Posted even when nothing was fetched; DefaultCallBack then ignores the null cache
			// result.
			if (!getCancel() && callBack != null) {
				manager.mHandler.post(new ReadyCallbackTask(this));
			}
	        
		}

	}
}
