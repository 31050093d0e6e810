/*
 * Reads and writes activity rows. findActivities assembles one QueryBuilder, newest create_at
 * first, from optional time bounds, a limit and a category. The three convenience finders funnel
 * into it, passing -1 for whatever they leave open. Saving upserts by the activity id.
 */
package com.torlaren.minhang.database.dao;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.ActivityEntity;
import com.torlaren.minhang.database.schema.EntityMapper;

import java.util.List;

public class ActivityDao extends EntityDao {

	public static List findActivities(long after, long before, int limit, String category) {
		QueryBuilder builder = new QueryBuilder().orderByDesc("create_at");
		// A value of 0 or below skips the bound, so -1 from the wrappers means open-ended; the
		// bounds are strict, so rows at exactly after or before are excluded.
		if (after > 0) {
			builder.whereGreaterThan("create_at", after);
		}
		if (before > 0) {
			builder.whereLessThan("create_at", before);
		}
		if (limit > 0) {
			builder.setLimit(limit);
		}
		// A null category selects rows with filter_type 0 instead of filtering on the category
		// column.
		if (category == null) {
			builder.whereEquals("filter_type", 0);
		} else {
			builder.whereEquals("category", category);
		}
		// Each type in ActivityEntity.FILTERTYPES is excluded with its own not-equals condition.
		for (int type : ActivityEntity.FILTERTYPES) {
			builder.whereNotEquals("type", type);
		}
		return queryAllWithParams(ActivityEntity.class, builder);
	}

	public static List findActivitiesBefore(long time, String category) {
		return findActivitiesInRange(-1, time, category);
	}

	public static List findActivitiesByCategory(String category) {
		return findActivitiesInRange(-1, -1, category);
	}

	public static List findActivitiesInRange(long after, long before, String category) {
		return findActivities(after, before, -1, category);
	}

	public static ActivityEntity getActivityById(String id) {
		QueryBuilder builder = new QueryBuilder().whereEquals("id", id);
		return (ActivityEntity) queryFirstWithParams(ActivityEntity.class, builder);
	}

	public static void deleteAllActivities() {
		HztApp.database.execSQL("delete from " + EntityMapper.getTableName(ActivityEntity.class));
	}

	public static boolean saveActivity(ActivityEntity activity) {
		// Returns true when a new row was inserted, and false when the existing row with this id
		// was updated in place.
		ActivityEntity entity = getActivityById(activity.id);
		if (entity == null) {
			insert(activity);
			return true;
		} else {
			activity.identity = entity.identity;
			update(activity);
			return false;
		}
	}

}
