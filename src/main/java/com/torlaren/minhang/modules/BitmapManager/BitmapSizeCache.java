/*
 * LRU thumbnail cache whose capacity is counted in bytes, weighing each entry as row bytes times
 * height.
 */
package com.torlaren.minhang.modules.BitmapManager;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 
 * Bitmap 缓存管理
 */
class BitmapSizeCache extends LruCache<Long, Bitmap> {
	final BitmapManager manager;

	BitmapSizeCache(BitmapManager manager, int size) {
		super(size);
		this.manager = manager;
	}

	@Override
	protected int sizeOf(Long key, Bitmap value) {
		return bitmapSize(key, value);
	}

	protected int bitmapSize(Long key, Bitmap value) {
		// Example: a 96×96 ARGB_8888 bitmap weighs 384 × 96 = 36,864 bytes.
		return value.getRowBytes() * value.getHeight();
	}
}
