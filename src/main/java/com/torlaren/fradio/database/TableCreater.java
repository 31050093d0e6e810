/*
 * Holds static helpers that each issue one CREATE TABLE IF NOT EXISTS on the given SQLiteDatabase,
 * so calling them again on an existing table does nothing. An SQLException is logged rather than
 * thrown, and the trailing log line is written whether or not creation succeeded. createTables
 * runs only createCache, so every other table here exists only if its creator is called somewhere
 * else.
 */
package com.torlaren.fradio.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class TableCreater {
	private static final String TAG = "TableCreater";

	/**
	 * These columns are the ones PageCacheTableHandler reads and writes. The id is the cache key,
	 * content holds plain or Base64 text, and both time columns hold milliseconds, with an expiry
	 * of 0 meaning the row never expires.
	 */
	public static void createCache(SQLiteDatabase db) {
		String sSql = "CREATE TABLE IF NOT EXISTS t_page_cache(id varchar(50) primary key, "
				+ "content TEXT, "
				+ "row_create_time INTEGER, "
				+ "row_expire_time INTEGER)";

		try {
			db.execSQL(sSql);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}
		// This line runs even after a failure, so it does not confirm that the table exists.
		Log.e(TAG, "Create Table.......t_page_cache");
	}

	public static void createQQLogininfo(SQLiteDatabase db) {
		String sSql = "CREATE TABLE IF NOT EXISTS t_login(uin INTEGER primary key, "
				+ "nick_name varchar(30), "
				+ "img_url varchar(200), "
				+ "row_create_time INTEGER)";
		try {
			db.execSQL(sSql);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}
		Log.e(TAG, "Create Table.......QQLogininfo");
	}

	public static void createqq_num_tb(SQLiteDatabase db) {
		// AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
		String sSql = "CREATE TABLE IF NOT EXISTS qq_num_tb(id INTEGER PRIMARY KEY autoincrement, "
				+ "num TEXT)";
		try {
			db.execSQL(sSql);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}
		Log.e(TAG, "Create Table.......qq_num_tb");
	}

	/**
	 * Uses the same id, row_create_time and row_expire_time layout as t_page_cache.
	 */
	public static void createGoods(SQLiteDatabase db) {
		String sSql = "CREATE TABLE IF NOT EXISTS goods_list_cache(id varchar(50) primary key, "
				+ "checked_id varchar(50), "
				+ "is_desc INTEGER, "
				+ "goods_list TEXT, "
				+ "row_create_time INTEGER, " + "row_expire_time INTEGER)";
		try {
			db.execSQL(sSql);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}
		Log.e(TAG, "Create Table.......goods_list_cache");
	}

	public static void createGameInfo(SQLiteDatabase db) {
		String sSql = "CREATE TABLE IF NOT EXISTS gameinfo("
				+ "id varchar(50) primary key, "
				+ "areaId TEXT, "
				+ "areaName TEXT, "
				+ "bizname TEXT, "
				+ "roleId INTEGER,"
				+ "roleName TEXT, "
				+ "roleLevel INTEGER, "
				+ "serverId INTEGER,"
				+ "serverName TEXT,"
				+ "roleFlag INTEGER,"
				+ "areaLevel TEXT , "
				+ "bizImg TEXT , " + "unDecodeRoleName TEXT , "
				+ "unDecodeRoleId TEXT, " + "checkparam TEXT, " + "md5str TEXT, "
				+ "infostr TEXT, " + "checkstr TEXT)";
		try {
			db.execSQL(sSql);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}
		Log.e(TAG, "Create Table.......gameinfo");
	}

	public static void createRollInfo(SQLiteDatabase db) {
		String sSql = "CREATE TABLE IF NOT EXISTS roll_info(orderId TEXT primary key, "
				+ "bizCode TEXT)";
		try {
			db.execSQL(sSql);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}
		Log.e(TAG, "Create Table.......roll_info");
	}

	public static void createMyProps(SQLiteDatabase db) {
		// There is no primary key, so duplicate rows are allowed, and prop_code must be non-null
		// on insert.
		String sSql = "CREATE TABLE IF NOT EXISTS my_props(prop_code TEXT NOT NULL, "
				+ "prop_type TEXT, "
				+ "biz_code TEXT)";
		try {
			db.execSQL(sSql);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}
		Log.e(TAG, "Create Table.......my_props");
	}

	public static void createFriendsGroup(SQLiteDatabase db) {
		String sSql = "CREATE TABLE IF NOT EXISTS friends_group"
				+ "(group_id INTEGER primary key, "
				+ "group_name TEXT, "
				+ "cache_time INTEGER)";
		try {
			db.execSQL(sSql);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}
		Log.e(TAG, "Create Table.......friends_group");
	}

	public static void createFriendsList(SQLiteDatabase db) {
		String sSql = "CREATE TABLE IF NOT EXISTS friends_list" + "(uin TEXT primary key, "
				+ "group_id TEXT, "
				+ "img TEXT, "
				+ "name TEXT)";
		try {
			db.execSQL(sSql);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}
		Log.e(TAG, "Create Table.......friends_list");
	}

	public static void createGameFriendsList(SQLiteDatabase db) {
		// One text column is the key, while uin and area are also stored separately.
		String sSql = "CREATE TABLE IF NOT EXISTS game_friends_list" + "(uin_area TEXT primary key, "
				+ "uin TEXT, "
				+ "area INTEGER, "
				+ "msg_count INTEGER, "
				+ "icon TEXT, "
				+ "name TEXT, "
				+ "reg_date TEXT, "
				+ "account_id TEXT, "
				+ "grp TEXT, "
				+ "cache_time INTEGER)";
		try {
			db.execSQL(sSql);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}
		Log.e(TAG, "Create Table......game_friends_list");
	}

	public static void createGiftMsgList(SQLiteDatabase db) {
		// In SQLite, an INTEGER PRIMARY KEY column such as lMsgId becomes an alias for the rowid.
		String sSql = "CREATE TABLE IF NOT EXISTS gift_msg_list" + "(lMsgId INTEGER primary key, "
				+ "iType INTEGER, "
				+ "iStatus INTEGER, "
				+ "sContent TEXT, "
				+ "sReply TEXT, "
				+ "sBizCode TEXT, "
				+ "iZoneId TEXT, "
				+ "lOwnerUin TEXT, "
				+ "lOwnerRoleId TEXT, "
				+ "sOwnerRoleName TEXT, "
				+ "lBuddyUin TEXT, "
				+ "lBuddyRoleId TEXT, "
				+ "sBuddyRoleName TEXT, "
				+ "sGoodsInfo TEXT, "
				+ "sSerialNum TEXT, "
				+ "dtCommitTime TEXT, "
				+ "lTimestamp TEXT)";
		try {
			db.execSQL(sSql);
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}
		Log.e(TAG, "Create Table......gift_msg_list");
	}

	/**
	 * Other tables are not created here, so adding a table to startup means adding its creator
	 * call in this method.
	 */
	public static void createTables(SQLiteDatabase db) {
		createCache(db);
	}
}
