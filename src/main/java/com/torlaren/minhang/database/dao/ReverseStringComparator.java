/*
 * Orders strings in descending natural order by comparing the second argument with the first; the
 * raw Object overload casts both arguments to String.
 */
package com.torlaren.minhang.database.dao;

import java.util.Comparator;

class ReverseStringComparator implements Comparator {
    
    public int compare(String a, String b) {
        return b.compareTo(a);
    }
    
    @Override
    public int compare(Object a, Object b) {
        return compare((String) a, (String) b);
    }
    
    final StoreMgr store;
    ReverseStringComparator(StoreMgr store) {
        this.store = store;
    }

}
