/*
 * A process-wide LRU cache of decoded bitmaps, keyed by path. The budget and the entry sizes are
 * both counted in kilobytes. GalleryLoadTask fills the cache and readers look bitmaps up by the
 * same path.
 */
package com.torlaren.minhang.Tool.CTMViews.galleryWidget;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The gallery's decoded images by path, within an eighth of the heap; the least recently used are
 * dropped first.
 */
public class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        // One eighth of the heap limit, in KB; e.g. a 256 MB limit gives 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // In KB to match the budget; a bitmap under 1 KB counts as 0.
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized, so that threads calling at the same moment still share one instance.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap getBitmap(String path) {
        // LruCache rejects null keys, so a null path returns null here instead of throwing.
        return path == null ? null : cache.get(path);
    }

    public void putBitmap(String path, Bitmap bitmap) {
        // Null keys and values are skipped, so a failed decode stores nothing.
        if (path != null && bitmap != null) {
            cache.put(path, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
