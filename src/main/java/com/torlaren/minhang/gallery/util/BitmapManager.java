/*
 * Loads MediaStore micro thumbnails by image id into ImageViews through one shared byte-limited
 * LruCache. loadImageByThreadPool tags the view with the id and shows a cached bitmap at once;
 * otherwise, unless fast scrolling is flagged, it queues a task on ThreadPoolManager. The task
 * decodes the thumbnail off the main thread, caches it, and posts the callback to the main
 * handler. The callback draws only if the view's tag still equals the id, so recycled views never
 * show another row's image.
 */
package com.torlaren.minhang.gallery.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.modules.BitmapManager.ThreadPoolManager;
import com.torlaren.minhang.modules.BitmapManager.ThreadPoolTask;

import java.lang.ref.WeakReference;

public class BitmapManager {

	private static final String	TAG					= BitmapManager.class.getSimpleName();
	/**
	 * Created when the class loads, so HztApp.context must already be set before BitmapManager is
	 * first touched.
	 */
	private static BitmapManager		mBitmapManager		= new BitmapManager();
	//缩略图 id -> Bitmap 缓存
	public static LruCache<Long, Bitmap> mThumbCache;
	private final Object		mPauseWorkLock		= new Object();
	private final Object		mLock				= new Object();
	private boolean				mFastScroll			= false;

	

	private CallBack mDefaultCallBack = new CallBack() {

		
		@Override
		public void onReady(Long url, Bitmap bitmap, ImageView imageView) {
			if (imageView != null) {
				//只在图片未被回收且 ImageView 仍对应该 id 时显示
				if(bitmap != null && !bitmap.isRecycled()){
					if (!checkImageStale(url, imageView)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}
	};
	//单例
	public static BitmapManager getInstance() {
		return mBitmapManager;
	}

	private BitmapManager() {
		//检测，最大声明不超过32M
		int memClass = ((ActivityManager) HztApp.context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		if (memClass > 32) {
			memClass = 32;
		}
		//将可用内存的1/16作为缓存
		final int maxMemory = 1024 * 1024 * memClass;
		// The memory class is capped at 32 MB and a sixteenth of it is used: a class of 64 becomes
		// 32, giving 33,554,432 / 16 = 2,097,152 bytes, while a class of 16 gives 1,048,576.
		final int mCacheSize = maxMemory / 16;
		mThumbCache = new LruCache<Long, Bitmap>(mCacheSize) {

			@Override
			protected int sizeOf(Long key, Bitmap bitmap) {
				// Measures entries in bytes so the cache limit above is a byte budget, not an
				// entry count.
				return bitmap.getRowBytes() * bitmap.getHeight();// sizeOf(key,value)
															// value内存块占用字节数
			}

		};
	}

	public void loadImageByThreadPool(ImageView imageView, long url) {
		if (imageView == null)
			return;
		if (url < 0) {
			return;
		} else {
			// The tag is set before the cache lookup, so any older task still running for this
			// view becomes stale.
			imageView.setTag(url);

			synchronized (mPauseWorkLock) {
				Bitmap bitmap = mThumbCache.get(url);
				if (bitmap != null) {
					mDefaultCallBack.onReady(url, bitmap, imageView);
					return;
				}
			}

			// During fast scroll nothing is queued and the view keeps whatever it showed, so the
			// caller must reload the visible rows after scrolling stops.
			if (!mFastScroll) {
				ThreadPoolManager.getInstance().start();
				ThreadPoolTaskLoadBitmap task = new ThreadPoolTaskLoadBitmap(url,
						mDefaultCallBack, imageView);
				ThreadPoolManager.getInstance().addAsyncTask(task);
				return;
			}
		}

	}

	public void loadImageResource(ImageView imageView, int resourceid) {
		if (imageView != null) {
			// The -1 tag makes any pending thumbnail task for this view stale, so it cannot
			// overwrite the resource image.
			imageView.setTag((long) -1L);
			imageView.setImageResource(resourceid);
			return;
		}
	}

	public void setPauseWork() {
		synchronized (mPauseWorkLock) {
			ThreadPoolManager.getInstance().stop();
			return;
		}
	}

	public void setScrollState(boolean isFastScroll) {
		synchronized (mPauseWorkLock) {
			mFastScroll = isFastScroll;
			return;
		}
	}
	
	public void clearCache(){
		if(mThumbCache != null ){
			mThumbCache.evictAll();
		}
	}

	/**
	 * Returns true when the image must not be drawn: a missing argument, or a view whose tag no
	 * longer holds this id.
	 */
	private boolean checkImageStale(Long url, ImageView imageView) {
		if (url == null || imageView == null)
			return true;

		Long key = (Long) imageView.getTag();
		if (key == null || key.longValue() != url.longValue())
			return true;

		return false;
	}

	public interface CallBack {
		public abstract void onReady(Long url, Bitmap bitmap,
				ImageView imageView);
	}

	public class ThreadPoolTaskLoadBitmap extends ThreadPoolTask {
		private final static String		TAG				= "ThreadPoolTaskLoadBitmap";
		private CallBack callBack;
		/**
		 * A weak reference keeps a queued task from holding a discarded view in memory.
		 */
		private final WeakReference<ImageView>	mImageViewRef;
		private boolean		mIsCancel		= false;

		public ThreadPoolTaskLoadBitmap(Long url,
				CallBack callBack, ImageView imageView) {
			super(url);
			this.callBack = callBack;
			mImageViewRef = new WeakReference<ImageView>(imageView);
		}

		public boolean getCancel() {
			return mIsCancel;
		}

		@Override
		public void run() {
			// Priority 19 is Android's lowest thread priority, so decoding yields to UI work.
			Process.setThreadPriority(19);

			// mLock serialises the whole check-and-decode across pool threads, so only one
			// thumbnail is decoded at a time.
			synchronized (mLock) {
				// Ids of 0 or below, cancelled tasks and collected views skip decoding but still
				// reach the callback below, which then finds nothing to draw.
				if (url == null || url <= 0 || getCancel() == true || mImageViewRef.get() == null) {

				} else {
					if (checkImageStale(url, mImageViewRef.get())) {
						return;
					}
					Bitmap bitmap = null;
					try {
						// Any decode failure is treated as having no thumbnail.
						bitmap = MediaStore.Images.Thumbnails.getThumbnail(HztApp.context.getContentResolver(), url, MediaStore.Images.Thumbnails.MICRO_KIND,null);
					} catch (Exception e) {
						bitmap = null;
					}

					if (bitmap != null) {
						mThumbCache
								.put(url, bitmap);
					}
				}

			}
			// The bitmap is read from the cache again on the main thread; if it has been evicted
			// or the decode failed, onReady gets null and draws nothing.
			if (getCancel() == false && callBack != null) {
				HztApp.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.onReady(url, mThumbCache
								.get(url), mImageViewRef.get());
					}
				});
			}
		}

	}
}
