package com.torlaren.minhang.jia.entity.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Cache for commonly used object
 * <p>
 * If an object is used frequently, it's better to put it in Cache for future
 * usage.
 * </p>
 * <p>
 * The cache follows Least Recently Used (LRU) rule and will hold at most
 * CACHED_OBJECT_LENGTH objects per type in memory. Whenever an object is put in
 * the cache and the cache is full, the object that is used least recently will
 * be removed from the cache.
 * </p>
 * <p>
 * All operations in the classes are synchronized to avoid any data corruption
 * possibly due to parallel access of the cache.
 * </p>
 * 
 * 
 */
public final class ObjectCache {

	/**
	 * Singleton instance of Cache
	 */
	private static ObjectCache instance = new ObjectCache();

	/**
	 * Singleton hides constructor
	 */
	private ObjectCache() {
	};

	/**
	 * The retrieval for the singleton cache.
	 * 
	 * @return the singleton instance of the cache
	 */
	public static ObjectCache getInstance() {
		return instance;
	}

	private HashMap<Class<?>, SubObjectCache> cache = new HashMap<Class<?>, ObjectCache.SubObjectCache>();

	/**
	 * One LRU cache per entity class, capped at 100 entries. It has no locking of its own and is
	 * reached only through the synchronized outer methods.
	 */
	private class SubObjectCache {
		/**
		 * Container storing the cached objects
		 */
		private HashMap<Object, Object> subcache;

		/**
		 * Container keeping the LRU list
		 */
		private List<Object> lruList;

		/**
		 * Max number of cached objects
		 */
		private static final int CACHED_OBJECT_LENGTH = 100;

		private SubObjectCache() {
			subcache = new HashMap<Object, Object>();
			lruList = new ArrayList<Object>(CACHED_OBJECT_LENGTH);
		}

		/**
		 * Update the LRU list for the objects stored in cache. The key is
		 * moved to the front position in LRU list.
		 * 
		 * @param key
		 *            key of the object that was accessed
		 */
		private void updateLruList(Object key) {
			// Removes by equality, then puts the key at index 0, the most recent end; both steps
			// scan the list, at most 100 keys.
			lruList.remove(key);
			lruList.add(0, key);
		}

		/**
		 * Get cached instance from the subcache, if it exists and move it to
		 * the front of LRU list
		 */
		public Object get(Object key) {
			final Object object = subcache.get(key);
			if (object != null) {
				updateLruList(key);
			}
			return object;
		}

		public void set(Object key, Object value) {
			if (value != null) {
				// get() also moves an existing key to the front, so overwriting counts as a use. A
				// null value is never stored, which keeps null meaning "absent" for get().
				if (get(key) != null) {
					subcache.put(key, value);
				} else {
					// Evicts the tail, index 99 when full, before inserting, so the list never
					// exceeds 100.
					if (lruList.size() == CACHED_OBJECT_LENGTH) {
						int last = lruList.size() - 1;
						// Remove the least recently used object from cache
						Object lastKey = lruList.get(last);
						subcache.remove(lastKey);
						// An int argument picks remove(int), dropping the tail slot by index
						// rather than by equality.
						lruList.remove(last);
					}
					subcache.put(key, value);
					lruList.add(0, key);
				}
			}
		}

		/**
		 * Remove the object in cache
		 * 
		 * @param key
		 *            key of the object to be removed from cache
		 */
		public void remove(Object key) {
			if (key != null) {
				subcache.remove(key);
				lruList.remove(key);
			}
		}

		/**
		 * Clean up the cache
		 */
		public void cleanup() {

			lruList.clear();
			subcache.clear();
		}
	}

	/**
	 * Get cached instance from the cache, if it exists and move it to the front
	 * of LRU list
	 */
	public final synchronized Object get(Class<?> clazz, Object key) {
		SubObjectCache subCache = cache.get(clazz);
		return subCache == null ? null : subCache.get(key);
	}

	public final synchronized void set(Class<?> clazz, Object key, Object value) {
		SubObjectCache subCache = cache.get(clazz);
		if (subCache == null) {
			subCache = new SubObjectCache();
			cache.put(clazz, subCache);
		}
		subCache.set(key, value);
	}

	public final synchronized void remove(Class<?> clazz, Object key) {
		SubObjectCache subCache = cache.get(clazz);
		if (subCache != null) {
			subCache.remove(key);
		}
	}

	/**
	 * Clean up the cache of the given type
	 */
	public final synchronized void cleanup(Class<?> clazz) {
		SubObjectCache subCache = cache.get(clazz);
		if (subCache != null) {
			subCache.cleanup();
		}
	}

	/**
	 * Clean up all cache
	 */
	public final synchronized void cleanup() {
		// Empties each sub-cache but keeps it in the map, so later set() calls reuse it.
		Iterator<Class<?>> it = cache.keySet().iterator();
		while (it.hasNext()) {
			Class<?> clazz = it.next();
			SubObjectCache subCache = cache.get(clazz);
			if (subCache != null) {
				subCache.cleanup();
			}
		}

	}

}
