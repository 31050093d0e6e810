/*
 * Stores app launch entries keyed by id, and lists the entries whose start_time to end_time window
 * contains the current time, newest start first.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.AppLaunchInfo;

import java.util.List;

public class AppLaunchInfoDao extends EntityDao {

	/**
	 * Returns true on insert; returns false when the existing row's identity is reused so that
	 * update replaces that row.
	 */
	public static boolean saveAppLaunchInfo(AppLaunchInfo appLaunchInfo) {
		AppLaunchInfo entity = getAppLaunchInfoById(appLaunchInfo.id);
		if (entity == null) {
			insert(appLaunchInfo);
			return true;
		} else {
			appLaunchInfo.identity = entity.identity;
			update(appLaunchInfo);
			return false;
		}
	}

	public static List findActiveAppLaunchInfos() {
		QueryBuilder query = new QueryBuilder();
		long now = System.currentTimeMillis();
		// Both bounds are inclusive, so an entry whose start_time or end_time equals now is still
		// listed.
		query.addCondition("start_time", "<=", now);
		query.addCondition("end_time", ">=", now);
		query.orderByDesc("start_time");
		return queryAllWithParams(AppLaunchInfo.class, query);
	}

	public static AppLaunchInfo getAppLaunchInfoById(String id) {
		return (AppLaunchInfo) queryFirst(AppLaunchInfo.class, "id=?",
				new String[] { String.valueOf(id) });
	}

}
