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
    /**
     * Each store holds at most 100 keys. The order list always holds the same keys as map, with
     * the most recently used key first.
     */
    LruStore(ObjectCache objectcache)
    {
        this.owner = objectcache;
        map = new HashMap();
        order = new ArrayList(100);
    }

    /**
     * The key is passed as Object, so List.remove(Object) removes by equality, even for Integer
     * keys.
     */
    private void touch(Object obj)
    {
        order.remove(obj);
        order.add(0, obj);
    }

    public Object get(Object obj)
    {
        Object obj1 = map.get(obj);
        if(obj1 != null)
            touch(obj);
        return obj1;
    }

    public void put(Object obj, Object obj1)
    {
        if(obj1 == null)
            return;
        // get() also moves an existing key to the front, so replacing a value counts as a use.
        if(get(obj) != null)
        {
            map.put(obj, obj1);
        } else
        {
            // When the store is full, the last key, the least recently used, is dropped before the
            // new key is added.
            if(order.size() == 100)
            {
                int i = order.size() - 1;
                Object obj2 = order.get(i);
                map.remove(obj2);
                order.remove(i);
            }
            map.put(obj, obj1);
            order.add(0, obj);
        }
    }

    public void remove(Object obj)
    {
        if(obj != null)
        {
            map.remove(obj);
            order.remove(obj);
        }
    }

    public void clear()
    {
        order.clear();
        map.clear();
    }
}
