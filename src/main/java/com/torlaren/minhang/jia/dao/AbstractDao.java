/*
 * Static data access for entity classes over the shared HztApp.database, with table and column
 * names supplied by PersistenceHelper. Reads run a query, and then buildResult or buildObject
 * create instances through the no-argument constructor and fill each one from its cursor row
 * through PersistenceHelper.mapping; cursors are closed in finally blocks. The QueryBuilder
 * overloads first scope user-specific entities to the current account and then delegate to the
 * raw-clause overloads. Writes map an entity into ContentValues, and update, delete and clear also
 * evict the affected entries from ObjectCache.
 */
package com.torlaren.minhang.jia.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.db.PersistenceHelper;
import com.torlaren.minhang.jia.entity.AbstractEntity;
import com.torlaren.minhang.jia.entity.AbstractUserSpecEntity;
import com.torlaren.minhang.jia.entity.cache.ObjectCache;
import com.torlaren.minhang.jia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AbstractDao {

    /**
     * Mutates and returns the given builder. It adds account_id equal to
     * AbstractUserSpecEntity.buildAccountIdentity() only when the class extends
     * AbstractUserSpecEntity, the clause is non-null and the clause does not already mention
     * account_id, so passing the same builder twice adds the filter once.
     */
    private static <T> QueryBuilder appendUserSpecificWhereClause(Class<T> clz, QueryBuilder where) {
        String condition = where.getWhereClause();
        // This is a plain substring test: any clause text containing account_id, even inside
        // another column name, suppresses the automatic filter.
        if (condition != null && !condition.contains("account_id")) {
            if (AbstractUserSpecEntity.class.isAssignableFrom(clz)) {
                where.addEquals("account_id", AbstractUserSpecEntity
                        .buildAccountIdentity());
            }
        }
        return where;
    }

    /**
     * A null builder is replaced by an empty one before account scoping and the query.
     */
    public static <T> List<T> getAll(Class<T> clz, QueryBuilder where) {
        if (where == null) {
            where = new QueryBuilder();
        }
        appendUserSpecificWhereClause(clz, where);
        // Unpacks every builder part into the raw overload, which returns null when the cursor is
        // null or reading fails.
        return getAll(clz, where.isDistinct(), where.getWhereClause(), where.getValues(), where.getGroupBy(), where.getHaving(), where.getOrderBy(), where.getLimit());
    }

    public static <T> int queryCount(Class<T> clz, QueryBuilder where) {
        if (where == null) {
            where = new QueryBuilder();
        }
        appendUserSpecificWhereClause(clz, where);
        // The count comes from the fetched cursor, so distinct and limit on the builder affect it,
        // unlike countRows.
        return queryCount(clz, where.isDistinct(), where.getWhereClause(), where.getValues(), where.getGroupBy(), where.getHaving(), where.getOrderBy(), where.getLimit());
    }

    public static <T> void deleteAllByQuery(Class<T> clz, QueryBuilder where) {
        if (where == null) {
            where = new QueryBuilder();
        }
        appendUserSpecificWhereClause(clz, where);
        StringBuilder sql = new StringBuilder("DELETE FROM ");
        sql.append(PersistenceHelper.getTableName(clz));
        final String condition = where.getWhereClause();
        if (condition != null && condition.length() > 0) {
            sql.append(" WHERE ").append(condition);
        }
        // With an empty condition the WHERE is omitted and the statement empties the table; the
        // builder's values bind the clause's ? placeholders.
        HztApp.database.execSQL(sql.toString(), where.getValues());
    }

    public static <T> T getObject(Class<T> clz, QueryBuilder where) {
        if (where == null) {
            where = new QueryBuilder();
        }
        appendUserSpecificWhereClause(clz, where);
        // Returns only the first matching row, or null when none match.
        return AbstractDao.getObject(clz, where.getWhereClause(), where.getValues());
    }

    public static <T> int countRows(Class<T> clz, QueryBuilder where) {
        if (where == null) {
            where = new QueryBuilder();
        }
        appendUserSpecificWhereClause(clz, where);
        // Passes only the clause and values, so ordering, grouping and limit on the builder are
        // ignored here.
        return countRows(clz, where.getWhereClause(), where.getValues());
    }

    /**
     * Reads every row of the table with no account filter. It returns null rather than an empty
     * list when the cursor is null or reading throws.
     */
    public static <T> List<T> getAll(Class<T> clz) {
        List<T> result = null;
        Cursor c = HztApp.database.query(PersistenceHelper.getTableName(clz),
                PersistenceHelper.getColumnNames(clz), null, null, null, null,
                null);
        if (c != null) {
            try {
                result = buildResult(clz, c);
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Runs the given SQL as-is with no bind arguments and maps each returned row to clz.
     */
    public static <T> List<T> getAll(Class<T> clz, String sql) {
        List<T> result = null;
        Cursor c = HztApp.database.rawQuery(sql, null);
        if (c != null) {
            try {
                result = buildResult(clz, c);
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Deprecated raw form. The clauses go straight to SQLiteDatabase.query, values bind the ?
     * placeholders in whereClause, and no account scoping is added.
     */
    @Deprecated
    public static <T> List<T> getAll(Class<T> clz, boolean distinct, String whereClause, String[] values, String groupBy, String having, String orderBy, String limit) {
        List<T> result = null;
        Cursor c = HztApp.database.query(distinct, PersistenceHelper.getTableName(clz), PersistenceHelper.getColumnNames(clz), whereClause, values, groupBy, having, orderBy, limit);
        if (c != null) {
            try {
                result = buildResult(clz, c);
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                c.close();
            }
        }
        return result;
    }

    @Deprecated
    public static <T> int queryCount(Class<T> clz, boolean distinct, String whereClause, String[] values, String groupBy, String having, String orderBy, String limit) {
        int result = 0;
        Cursor c = HztApp.database.query(distinct, PersistenceHelper.getTableName(clz), PersistenceHelper.getColumnNames(clz), whereClause, values, groupBy, having, orderBy, limit);
        if (c != null) {
            try {
                // The count is the cursor's row count over the selected columns, not a COUNT(*)
                // query as in countRows.
                result = c.getCount();
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Walks the cursor from its first row. A row whose instance creation or mapping throws is
     * logged and skipped, so the list can be shorter than the cursor; an empty cursor gives an
     * empty list.
     */
    private static <T> List<T> buildResult(Class<T> clz, Cursor c) {
        List<T> result = new ArrayList<T>();
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                try {
                    // clz needs an accessible no-argument constructor; without one, every row
                    // fails and is skipped.
                    T obj = clz.newInstance();
                    PersistenceHelper.mapping(obj, c);
                    result.add(obj);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                // Advancing outside the try keeps a failing row from stalling the loop.
                c.moveToNext();
            }
        }
        return result;
    }

    /**
     * Looks up the row by the identity column, which holds the key that insert stores back into
     * the entity.
     */
    public static <T> T getObject(Class<T> clz, long key) {
        T result = null;
        Cursor c = HztApp.database.query(PersistenceHelper.getTableName(clz),
                PersistenceHelper.getColumnNames(clz), "identity=?",
                new String[]{String.valueOf(key)}, null,
                null, null);
        if (c != null) {
            try {
                result = buildObject(c, clz);
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                c.close();
            }
        }
        return result;
    }


    /**
     * Deprecated raw form used by AreaDao, ArticleCatDao and ArticleDao. selectionArgs bind the ?
     * placeholders, and only the first matching row is mapped.
     */
    @Deprecated
    public static <T> T getObject(Class<T> clz, String selection, String[] selectionArgs) {
        T result = null;
        Cursor c = HztApp.database.query(PersistenceHelper.getTableName(clz), PersistenceHelper.getColumnNames(clz), selection, selectionArgs, null, null, null);
        if (c != null) {
            try {
                result = buildObject(c, clz);
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Maps only the first row; returns null for an empty cursor or when creating or mapping the
     * instance throws.
     */
    private static <T> T buildObject(Cursor c, Class<T> clz) {
        T obj = null;
        if (c.getCount() != 0 && c.moveToFirst()) {
            try {
                obj = clz.newInstance();
                PersistenceHelper.mapping(obj, c);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        return obj;
    }

    /**
     * insertOrThrow raises an SQLException on failure instead of returning -1, so identity is set
     * only after a successful insert.
     */
    public static long insert(AbstractEntity e) {
        ContentValues values = new ContentValues();
        PersistenceHelper.mapping(e, values);
        long key = HztApp.database.insertOrThrow(
                PersistenceHelper.getTableName(e.getClass()), null, values);
        // Stores the new row id so that later update and delete calls on this entity target this
        // row.
        e.identity = key;
        return key;
    }

    /**
     * Writes every mapped field to the row whose identity equals e.identity. An SQLiteException is
     * swallowed and reported as 0 affected rows.
     */
    public static int update(AbstractEntity e) {
        ContentValues values = new ContentValues();
        PersistenceHelper.mapping(e, values);
        int affectedRows = 0;
        try {
            affectedRows = HztApp.database.update(
                    PersistenceHelper.getTableName(e.getClass()), values,
                    "identity=?",
                    new String[]{String.valueOf(e.identity)});
        } catch (SQLiteException ex) {

        }

        // The cache entry, keyed by the entity class and e.key(), is evicted only when a row
        // changed.
        if (affectedRows > 0) {
            ObjectCache.getInstance().remove(e.getClass(), e.key());
        }

        return affectedRows;
    }

    /**
     * Removes the row matching e.identity; a failure counts as 0 rows and leaves the cache
     * untouched.
     */
    public static int delete(AbstractEntity e) {
        int affectedRows = 0;
        try {
            affectedRows = HztApp.database.delete(
                    PersistenceHelper.getTableName(e.getClass()),
                    "identity=?",
                    new String[]{String.valueOf(e.identity)});
        } catch (SQLiteException ex) {

        }

        if (affectedRows > 0) {
            ObjectCache.getInstance().remove(e.getClass(), e.key());
        }

        return affectedRows;
    }

    /**
     * Empties the whole table for every account and then drops all cached objects of the class; if
     * the delete throws, the cache cleanup is skipped.
     */
    public static <T> void clear(Class<T> clz) {
        try {
            HztApp.database.execSQL("DELETE FROM "
                    + PersistenceHelper.getTableName(clz));
            ObjectCache.getInstance().cleanup(clz);
        } catch (SQLiteException e) {

        }

    }

    /**
     * Builds SELECT COUNT(*) FROM table with an optional where clause and binds values to its
     * placeholders; e.g. condition "type=?" with values {"2"} counts rows of type 2. Returns 0
     * when the query fails or yields no row.
     */
    public static <T> int countRows(Class<T> clz, String condition, String[] values) {
        int count = 0;
        StringBuilder sql = new StringBuilder("SELECT COUNT(");
        sql.append("*").append(") FROM ");
        sql.append(PersistenceHelper.getTableName(clz));
        if (condition != null && condition.length() > 0) {
            sql.append(" where ").append(condition);
        }
        Cursor cursor = null;
        try {
            cursor = HztApp.database.rawQuery(sql.toString(), values);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }


    /**
     * Same mapping as getAll(clz), but it uses select * on a database supplied by the caller
     * instead of HztApp.database.
     */
    public static <T> List<T> getAll(SQLiteDatabase db, Class<T> clz) {
        List<T> result = null;
        Cursor c = db
                .rawQuery(
                        "select * from " + PersistenceHelper.getTableName(clz),
                        null);
        if (c != null) {
            try {
                result = buildResult(clz, c);
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                c.close();
            }
        }
        return result;
    }

    // not use transation
    public static long insert(SQLiteDatabase db, AbstractEntity e) {
        ContentValues values = new ContentValues();
        PersistenceHelper.mapping(e, values);
        // Same as insert(AbstractEntity) but on the given database; insertOrThrow still throws on
        // failure.
        long key = db.insertOrThrow(
                PersistenceHelper.getTableName(e.getClass()), null, values);
        e.identity = key;
        return key;
    }

    /**
     * Matches the id column, not identity, and maps the first matching row; returns null when none
     * match.
     */
    public static <T> T getObjectById(SQLiteDatabase db, Class<T> clz, String id) {
        T result = null;
        String sql = "select * from " + PersistenceHelper.getTableName(clz)
                + " where id=?";
        Cursor c = db.rawQuery(sql, new String[]{id});
        if (c != null) {

            try {
                result = buildObject(c, clz);
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                c.close();
            }
        }

        return result;
    }
}
