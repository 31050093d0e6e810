/*
 * Reads and writes entities in the app's shared SQLite database, using EntityMapper to get table
 * names, column lists and the row-to-object mapping for each entity class. The *WithParams methods
 * take a QueryBuilder, add the current account filter where needed, and pass its parts to the
 * lower-level query, delete and count methods. Reads build an entity by reflection from each
 * cursor row and log failures. update and delete also evict the entity from ObjectCache when a row
 * changed.
 */
package com.torlaren.minhang.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.AbstractEntity;
import com.torlaren.minhang.database.entity.AbstractUserSpecEntity;
import com.torlaren.minhang.database.entity.cache.ObjectCache;
import com.torlaren.minhang.database.schema.EntityMapper;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class EntityDao {
    // Restricts user-specific entities to the current account unless the query already does
    private static QueryBuilder applyAccountFilter(Class entityClass, QueryBuilder builder) {
        String where = builder.getWhereClause();
        // The account_id check is a plain substring test on the where text, so any clause that
        // mentions that column in any form keeps the filter from being added.
        if(where != null && !where.contains("account_id") && AbstractUserSpecEntity.class.isAssignableFrom(entityClass)) {
            builder.whereEquals("account_id", AbstractUserSpecEntity.buildAccountIdentity());
        }

        return builder;
    }

    public static List queryAllWithParams(Class entityClass, QueryBuilder builder) {
        // A null builder is replaced by an empty QueryBuilder, so callers may pass null to mean no
        // conditions.
        if(builder == null) {
            builder = new QueryBuilder();
        }

        applyAccountFilter(entityClass, builder);
        // Returns null rather than an empty list when the cursor is null or reading throws.
        return queryList(entityClass, builder.isDistinct(), builder.getWhereClause(), builder.getWhereArgs(), builder.getGroupBy(), builder.getHaving(), builder.getOrderBy(), builder.getLimit());
    }

    public static void deleteWithParams(Class entityClass, QueryBuilder builder) {
        if(builder == null) {
            builder = new QueryBuilder();
        }

        applyAccountFilter(entityClass, builder);
        // With an empty or null where clause, this deletes every row in the table;
        // PictureBooksDao.clearAll uses exactly this to empty its table.
        String sql = "DELETE FROM " + EntityMapper.getTableName(entityClass);
        String where = builder.getWhereClause();
        if(where != null && where.length() > 0) {
            sql = sql + " WHERE " + where;
        }

        HztApp.database.execSQL(sql, builder.getWhereArgs());
    }

    public static Object queryFirstWithParams(Class entityClass, QueryBuilder builder) {
        if(builder == null) {
            builder = new QueryBuilder();
        }

        applyAccountFilter(entityClass, builder);
        // Only the where clause and its arguments are used here; ordering, grouping and limit from
        // the builder are ignored, so "first" means the first row SQLite returns.
        return queryFirst(entityClass, builder.getWhereClause(), builder.getWhereArgs());
    }

    public static int countWithParams(Class entityClass, QueryBuilder builder) {
        if(builder == null) {
            builder = new QueryBuilder();
        }

        applyAccountFilter(entityClass, builder);
        return countWhere(entityClass, builder.getWhereClause(), builder.getWhereArgs());
    }

    public static List queryAll(Class entityClass) {
        // No selection is passed and no account filter is added, so rows for every account come
        // back.
        Cursor cursor = HztApp.database.query(EntityMapper.getTableName(entityClass), EntityMapper.getColumnNames(entityClass), null, null, null, null, null);
        if(cursor != null) {
            List list;
            // Any exception while reading is logged and falls through to return null, and finally
            // still closes the cursor.
            try {
                list = readList(entityClass, cursor);
                return list;
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    public static List queryRaw(Class entityClass, String sql) {
        // Runs the caller's SQL as given, with no bind arguments, and maps every resulting row to
        // entityClass.
        Cursor cursor = HztApp.database.rawQuery(sql, null);
        if(cursor != null) {
            List list;
            try {
                list = readList(entityClass, cursor);
                return list;
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    @Deprecated
    public static List queryList(Class entityClass, boolean distinct, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Each argument goes straight to SQLiteDatabase.query, where a null selection, groupBy,
        // having, orderBy or limit simply omits that clause.
        Cursor cursor = HztApp.database.query(distinct, EntityMapper.getTableName(entityClass), EntityMapper.getColumnNames(entityClass), selection, selectionArgs, groupBy, having, orderBy, limit);
        if(cursor == null) {
            return null;
        } else {
            List list;
            try {
                list = readList(entityClass, cursor);
                return list;
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                cursor.close();
            }

            return null;
        }
    }

    @Deprecated
    public static int countQuery(Class entityClass, boolean distinct, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Loads the matching rows only to read the cursor's row count, and returns 0 for a null
        // cursor or an exception.
        Cursor cursor = HztApp.database.query(distinct, EntityMapper.getTableName(entityClass), EntityMapper.getColumnNames(entityClass), selection, selectionArgs, groupBy, having, orderBy, limit);
        if(cursor == null) {
            return 0;
        } else {
            int count;
            try {
                count = cursor.getCount();
                return count;
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                cursor.close();
            }

            return 0;
        }
    }

    /**
     * Builds one entity per row by reflection, which needs entityClass to have an accessible
     * no-argument constructor. A row whose construction or mapping throws is logged and skipped,
     * so the list can be shorter than the cursor; an empty cursor gives an empty list.
     */
    private static List readList(Class entityClass, Cursor cursor) {
        ArrayList list = new ArrayList();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                try {
                    Object entity = entityClass.newInstance();
                    EntityMapper.fillFromCursor(entity, cursor);
                    list.add(entity);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                // Advancing outside the try means a row that fails still moves the cursor on
                // instead of being retried.
                cursor.moveToNext();
            }
        }

        return list;
    }

    @Deprecated
    public static Object queryFirst(Class entityClass, String selection, String[] selectionArgs) {
        Cursor cursor = HztApp.database.query(EntityMapper.getTableName(entityClass), EntityMapper.getColumnNames(entityClass), selection, selectionArgs, null, null, null);
        if(cursor != null) {
            Object entity;
            try {
                entity = readFirst(cursor, entityClass);
                return entity;
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    private static Object readFirst(Cursor cursor, Class entityClass) {
        Object entity = null;
        // An empty result leaves entity null, which the subclasses' save methods read as "no
        // existing row".
        if(cursor.getCount() != 0 && cursor.moveToFirst()) {
            try {
                entity = entityClass.newInstance();
                EntityMapper.fillFromCursor(entity, cursor);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        return entity;
    }

    public static long insert(AbstractEntity entity) {
        ContentValues values = new ContentValues();
        EntityMapper.fillContentValues(entity, values);
        // insertOrThrow throws SQLException on failure instead of returning -1. On success, the
        // returned row ID is copied into entity.identity, which update and delete then match
        // against the identity column.
        long identity = HztApp.database.insertOrThrow(EntityMapper.getTableName(entity.getClass()), null, values);
        entity.identity = identity;
        return identity;
    }

    public static int update(AbstractEntity entity) {
        int count = 0;
        ContentValues values = new ContentValues();
        EntityMapper.fillContentValues(entity, values);

        try {
            // Rows are matched by the identity column, so entity.identity must already hold the
            // stored row's value; the subclasses' save methods copy it from the existing row
            // first.
            count = HztApp.database.update(EntityMapper.getTableName(entity.getClass()), values, "identity=?", new String[]{entity.identity + ""});
        } catch (SQLiteException e) {
            // a failed update counts as no rows changed
        }

        if(count > 0) {
            // Evicting by key only after a real change keeps ObjectCache from serving the old
            // copy; a count of zero leaves the cache alone.
            ObjectCache.getInstance().remove(entity.getClass(), entity.key());
        }

        return count;
    }

    public static int delete(AbstractEntity entity) {
        int count = 0;

        try {
            // Also matches on identity; a failed delete or a missing row returns 0 and leaves the
            // cache untouched.
            count = HztApp.database.delete(EntityMapper.getTableName(entity.getClass()), "identity=?", new String[]{entity.identity + ""});
        } catch (SQLiteException e) {
            // a failed delete counts as no rows removed
        }

        if(count > 0) {
            ObjectCache.getInstance().remove(entity.getClass(), entity.key());
        }

        return count;
    }

    public static void deleteAll(Class entityClass) {
        try {
            HztApp.database.execSQL("DELETE FROM " + EntityMapper.getTableName(entityClass));
            // The class's cache is cleared only after the delete succeeds; if execSQL throws, this
            // line is skipped.
            ObjectCache.getInstance().cleanup(entityClass);
        } catch (SQLiteException e) {
            // table may be missing; nothing to clear
        }

    }

    public static int countWhere(Class entityClass, String where, String[] whereArgs) {
        int count = 0;
        // With where "id=?" and args {"7"}, the SQL becomes SELECT COUNT(*) FROM <table> where
        // id=?, and the first column of the single result row is the count.
        String sql = "SELECT COUNT(*) FROM " + EntityMapper.getTableName(entityClass);
        if(where != null && where.length() > 0) {
            sql = sql + " where " + where;
        }

        Cursor cursor = null;

        try {
            cursor = HztApp.database.rawQuery(sql, whereArgs);
            if(cursor.moveToFirst()) {
                count = cursor.getInt(0);
                return count;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    public static List queryAllFrom(SQLiteDatabase database, Class entityClass) {
        Cursor cursor = database.rawQuery("select * from " + EntityMapper.getTableName(entityClass), null);
        if(cursor != null) {
            List list;
            try {
                list = readList(entityClass, cursor);
                return list;
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                cursor.close();
            }
        }

        // An empty list rather than null, so callers can iterate the result as it is.
        return new ArrayList();
    }

    public static long insertInto(SQLiteDatabase database, AbstractEntity entity) {
        ContentValues values = new ContentValues();
        EntityMapper.fillContentValues(entity, values);
        long identity = database.insertOrThrow(EntityMapper.getTableName(entity.getClass()), null, values);
        entity.identity = identity;
        return identity;
    }

    public static Object queryById(SQLiteDatabase database, Class entityClass, String id) {
        // Matches on the id column, not identity; when several rows match, only the first one
        // returned is mapped.
        Cursor cursor = database.rawQuery("select * from " + EntityMapper.getTableName(entityClass) + " where id=?", new String[]{id});
        if(cursor != null) {
            Object entity;
            try {
                entity = readFirst(cursor, entityClass);
                return entity;
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                cursor.close();
            }
        }

        return null;
    }
}
