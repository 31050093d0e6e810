/*
 * Looks up Area rows by code, pcode and type through the deprecated raw-clause reads, so no
 * account filter is added.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.entity.Area;

import java.util.List;

public class AreaDao extends AbstractDao {

    public static List<Area> getAreasBypCode(String pCode, int type) {
        // Returns null rather than an empty list if the query fails; String.valueOf on a null
        // pCode binds the text "null".
        List<Area> result = getAll(Area.class, false, "pcode=? and type=?",
                new String[]{String.valueOf(pCode),
                        String.valueOf(type)}, null, null, null, null);
        return result;
    }

    public static List<Area> getAreasBytype(int type) {
        List<Area> result = getAll(Area.class, false, "type=?",
                new String[]{String.valueOf(type)}, null, null, null, null);
        return result;
    }

    public static Area getAreaByCode(String Code, int type) {
        Area obj = getObject(Area.class, "code=? and type=?",
                new String[]{String.valueOf(Code),
                        String.valueOf(type)});
        return obj;
    }

    public static Area getAreaByCode(String Code) {
        // Without a type, the first row with this code is returned when several types share it.
        Area obj = getObject(Area.class, "code=?",
                new String[]{String.valueOf(Code)});
        return obj;
    }
}
