/*
 * Process-wide cache that keeps a separate LruStore for each Class, so every class has its own
 * 100-entry recency limit. The single instance is built in the static initializer and returned by
 * getInstance. Every public method is synchronized on that instance, which also serializes access
 * to the unsynchronized stores it owns.
 */
package com.torlaren.minhang.database.entity.cache;

import java.util.HashMap;
import java.util.Iterator;

public final class ObjectCache
{
    private static ObjectCache instance;
    private HashMap cache;

    private ObjectCache()
    {
        cache = new HashMap();
    }

    public static ObjectCache getInstance()
    {
        return instance;
    }

    public final synchronized Object get(Class c, Object key)
    {
        LruStore store = (LruStore)cache.get(c);
        Object value = null;
        if(store != null)
            value = store.get(key);
        return value;
    }

    public final synchronized void set(Class c, Object key, Object value)
    {
        LruStore store = (LruStore)cache.get(c);
        // Stores are created lazily on the first set for a class, so get returns null and remove
        // does nothing for a class never set.
        if(store == null)
        {
            store = new LruStore(this);
            cache.put(c, store);
        }
        store.put(key, value);
    }

    public final synchronized void remove(Class c, Object key)
    {
        LruStore store = (LruStore)cache.get(c);
        if(store != null)
            store.remove(key);
    }

    public final synchronized void cleanup(Class c)
    {
        LruStore store = (LruStore)cache.get(c);
        if(store != null)
            store.clear();
    }

    public final synchronized void cleanup()
    {
        Class c;
        // Clears each store but keeps its class entry, so later sets reuse the emptied store.
        for(Iterator iterator = cache.keySet().iterator(); iterator.hasNext(); cleanup(c))
            c = (Class)iterator.next();

    }

    static 
    {
        instance = new ObjectCache();
    }
}
