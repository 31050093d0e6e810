/*
 * Looks up and removes user-manager rows by organisation user id and role type.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.UserManager;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

public class UserManagerDao extends EntityDao {

	public static List findUserManagers(String orgUserId, int roleType) {
		// Rows come back in database order, since no ordering is given.
		return queryList(UserManager.class, false, "org_user_id=? and role_type=?",
				new String[] { orgUserId, String.valueOf(roleType) }, null, null, null, null);
	}

	public static void deleteUserManagers(String orgUserId, int roleType) {
		// Removes all rows for this pair; other role types of the same organisation remain.
		HztApp.database.execSQL("delete from " + EntityMapper.getTableName(UserManager.class) + " where org_user_id=? and role_type=?",
				new String[] { String.valueOf(orgUserId), String.valueOf(roleType) });
	}

}
