/*
 * Keeps at most 100 key-value pairs and evicts the least recently used key when a new one arrives
 * at capacity. A HashMap holds the values, and a list holds the keys with the most recent first.
 * get moves a found key to the front, and put adds new keys at the front and evicts from the tail.
 * ObjectCache creates one store per class and guards every call with its own lock.
 */
package com.torlaren.minhang.database.entity.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 缓存策略
 */

class LruStore
{

    final ObjectCache owner;
    private HashMap map;
    private List order;
    LruStore(ObjectCache objectcache)
    {
        this.owner = objectcache;
        map = new HashMap();
        order = new ArrayList(100);
    }

    private void touch(Object key)
    {
        // The linear list removal costs time proportional to the list size, which is at most 100.
        order.remove(key);
        order.add(0, key);
    }

    public Object get(Object key)
    {
        Object value = map.get(key);
        if(value != null)
            touch(key);
        return value;
    }

    public void put(Object key, Object value)
    {
        if(value == null)
            return;
        // This get also moves the key to the front, so replacing a value counts as a use.
        if(get(key) != null)
        {
            map.put(key, value);
        } else
        {
            // Eviction happens only for a new key: the 101st distinct key drops the last list
            // entry from both the list and the map.
            if(order.size() == 100)
            {
                int i = order.size() - 1;
                Object eldestKey = order.get(i);
                map.remove(eldestKey);
                order.remove(i);
            }
            map.put(key, value);
            order.add(0, key);
        }
    }

    public void remove(Object key)
    {
        if(key != null)
        {
            map.remove(key);
            order.remove(key);
        }
    }

    public void clear()
    {
        order.clear();
        map.clear();
    }
}
