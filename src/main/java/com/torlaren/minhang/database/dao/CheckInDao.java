/*
 * Upserts check-in rows keyed by user id and time, found through getCheckIn.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.database.entity.CheckInEnity;

public class CheckInDao extends EntityDao {

	public static void saveCheckIn(CheckInEnity entity) {
		// time must equal the stored value exactly; a different millisecond value makes a new row
		// instead of an update.
		CheckInEnity current = getCheckIn(entity.userId, entity.time);
		if (current != null) {
			entity.identity = current.identity;
			update(entity);
		} else {
			insert(entity);
		}
	}

	public static CheckInEnity getCheckIn(String userId, long time) {
		QueryBuilder builder = new QueryBuilder();
		builder.whereEquals("user_id", userId);
		builder.whereEquals("time", time);
		return (CheckInEnity) queryFirstWithParams(CheckInEnity.class, builder);
	}
}
