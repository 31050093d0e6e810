/*
 * Reads and deletes Connection rows, each linking a user_id to a friend_id, with pending and
 * active flags stored as 0 or 1. Lookups go by the user_id side only, so a connection is seen from
 * one user's direction. Several lists sort by identity descending, and none filter by account.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.Connection;

import java.util.List;

public class ConnectionDao extends AbstractDao {

	public static void cleanUserRelation(long user, int relation) {
		// The long user id is bound as text against user_id, and only connections of the given
		// type are removed.
		HztApp.database.execSQL("delete from "
				+ PersistenceHelper.getTableName(Connection.class)
				+ " where user_id=? and type=?",
				new String[] { String.valueOf(user),
					String.valueOf(relation) });
	}

	/**
	 * 获取 两人间连接
	 * 
	 * @param userID
	 * @param friendId
	 */
	public static Connection getConnection(String userID, String friendId) {
		// Directional: finds the row from userID toward friendId, not the reverse pair.
		Connection ct = getObject(Connection.class, "user_id=? and friend_id=?", new String[] {
				String.valueOf(userID), String.valueOf(friendId) });
		return ct;
	}

	/**
	 * 获取某用户的所有连接
	 * 
	 * @param userId
	 */
	public static List<Connection> getUserConnections(String userId) {
		List<Connection> result = getAll(Connection.class, false, "user_id=?",
				new String[] { userId }, null, null, "identity desc", null);
		return result;

	}

	/**
	 * 获取非未决连接
	 * 
	 * @param userId
	 */
	public static List<Connection> getNonPendingConnections(String userId) {
		// Same filter as getConnectedConnections, but with no ordering clause.
		return getAll(Connection.class, false, "pending=? and user_id=?", new String[] {
				String.valueOf(0), String.valueOf(userId) }, null, null, null, null);
	}

	/**
	 * 查询未激活的用户信息
	 * 
	 * @param userId
	 */
	public static List<Connection> getInactivePendingRequests(String userId) {
		// Rows still pending (pending=1) that are not active (active=0).
		List<Connection> result = getAll(Connection.class, false,
				"user_id=? and active=? and pending=?",
				new String[] { userId, String.valueOf(0), String.valueOf(1) }, null, null,
				"identity desc", null);
		return result;
	}

	/**
	 * 获取已连接用户
	 * 
	 * @param userId
	 */
	public static List<Connection> getConnectedConnections(String userId) {
		List<Connection> result = getAll(Connection.class, false,
				"user_id=? and pending=?", new String[] { userId, String.valueOf(0) }, null,
				null, "identity desc", null);
		return result;

	}

	public static void deleteConnectionByUserId(String userId) {// 删除用户的信息
		HztApp.database.execSQL("delete from "
				+ PersistenceHelper.getTableName(Connection.class)
				+ " where user_id=?",
				new String[] { String.valueOf(userId) });
	}

}
