/*
 * Reads and upserts ActivityEntity rows, newest first by create_at. The query overloads all funnel
 * into getActivities(since, until, count, category). There, a non-positive value leaves that bound
 * or the limit off, and a null category selects rows with filter_type 0 instead of matching a
 * category.
 */
package com.torlaren.minhang.jia.dao;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.ActivityEntity;

import java.util.List;

public class ActivityDao extends AbstractDao {

    /**
     * Queries through the QueryBuilder form of getAll, so account scoping applies if
     * ActivityEntity is user-specific. For example, (100, -1, 20, null) adds a create_at bound of
     * 100, no upper bound, a limit of 20 and filter_type=0.
     */
    public static List<ActivityEntity> getActivities(long since, long until,
                                                     int count, String category) {
        QueryBuilder qb = new QueryBuilder()
                .addDescendOrderBy("create_at");
        if (since > 0) {
            qb.addGreaterThan("create_at", since);
        }
        if (until > 0) {
            qb.addLessThan("create_at", until);
        }
        if (count > 0) {
            qb.setLimit(count);
        }
        if (category == null) {
            qb.addEquals("filter_type", 0);
        } else {
            qb.addEquals("category", category);
        }
        return getAll(ActivityEntity.class, qb);
    }

    /**
     * Limits the query to one row, so the first element is the newest match, or null when there is
     * none.
     */
    public static ActivityEntity getLatestOne(String category) {
        List<ActivityEntity> list = getActivities(-1, -1, 1, category);
        return list.size() > 0 ? list.get(0) : null;
    }

    public static List<ActivityEntity> getActivities(long until, String category) {
        return getActivities(-1, until, category);
    }

    public static List<ActivityEntity> getAll(String category) {
        return getActivities(-1, -1, category);
    }

    public static List<ActivityEntity> getActivities(long since, long until, String category) {
        return getActivities(since, until, -1, category);
    }

    public static ActivityEntity getActivityById(String userid) {
        return getObject(ActivityEntity.class,
                new QueryBuilder().addEquals("id", userid));
    }

    /**
     * True when a row with the same id is already stored.
     */
    public static boolean exists(ActivityEntity aa) {
        return getActivityById(aa.id) != null;
    }

    /**
     * Deletes every activity row, with no account or category filter.
     */
    public static void removeAll() {
        String sql = "delete from " + PersistenceHelper
                .getTableName(ActivityEntity.class);
        HztApp.database.execSQL(sql);
    }

    /**
     * Upserts by id; returns true when a new row was inserted and false when an existing row was
     * updated through its identity.
     */
    public static boolean updateActivity(ActivityEntity aa) {
        ActivityEntity ao = getActivityById(aa.id);
        if (ao == null) {
            // insert
            insert(aa);
            return true;
        } else {
            aa.identity = ao.identity;
            update(aa);
            return false;
        }
    }

}
