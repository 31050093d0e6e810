/*
 * Reads area rows by code, by type, or by parent code together with type.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.Area;

import java.util.List;

public class AreaDao extends EntityDao {

	public static List findAreasByParentCode(String pcode, int type) {
		// Both values are bound as text, and the null ordering and limit arguments return every
		// match in the database's own order.
		return queryList(Area.class, false, "pcode=? and type=?", new String[] { String.valueOf(pcode), String.valueOf(type) },
				null, null, null, null);
	}

	public static List findAreasByType(int type) {
		return queryList(Area.class, false, "type=?", new String[] { String.valueOf(type) }, null, null, null, null);
	}

	public static Area getAreaByCode(String code) {
		return (Area) queryFirst(Area.class, "code=?", new String[] { String.valueOf(code) });
	}

}
