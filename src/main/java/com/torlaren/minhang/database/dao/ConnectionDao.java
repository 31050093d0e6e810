/*
 * Queries connection rows between a user and friends, with the highest identity first, and removes
 * all of a user's connections.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.Connection;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

public class ConnectionDao extends EntityDao {

	public static Connection getConnection(String userId, String friendId) {
		return (Connection) queryFirst(Connection.class, "user_id=? and friend_id=?", new String[] { String.valueOf(userId),
				String.valueOf(friendId) });
	}

	public static List listConnections(String userId) {
		// Sorted by identity descending, not by any time column.
		return queryList(Connection.class, false, "user_id=?", new String[] { userId }, null, null,
				"identity desc", null);
	}
	
	public static List listAcceptedConnections(String userId) {
		// pending 0 marks accepted connections; every other value is excluded.
		return queryList(Connection.class, false, "user_id=? and pending=?", new String[] { userId, String.valueOf(0)},
			null, null, "identity desc", null);
	}

	public static void deleteConnections(String userId) {
		// Deletes the rows where userId is the owner; rows where userId appears only as friend_id
		// stay.
		HztApp.database.execSQL("delete from " + EntityMapper.getTableName(Connection.class) + " where user_id=?",
				new String[] { String.valueOf(userId) });
	}

}
