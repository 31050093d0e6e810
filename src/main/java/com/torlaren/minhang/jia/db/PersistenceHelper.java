/*
 * Maps entity classes to SQLite by reflection: the Table annotation gives the table name, and each
 * public field carrying the Column annotation becomes a column whose name is the field name in
 * lower snake case. Table names, column lists and field-to-column pairs are computed once per
 * class and cached in static maps, each guarded by locking on that map. getDDL builds the CREATE
 * statement that DatabaseHelper runs, and the two public mapping overloads for entities copy a
 * cursor row into an object and an object into ContentValues for inserts.
 */
package com.torlaren.minhang.jia.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.entity.AbstractEntity;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 实体辅助操作类，提供持久化操作的辅助功能
 * 1. 表名映射
 * 2. 字段映射
 * 3. DDL
 */
public class PersistenceHelper {

    /**
     * Per-class caches; entries are never removed, so annotation changes take effect only in a new
     * process.
     */
    private static HashMap<Class<?>, String> mTables = new HashMap<Class<?>, String>();
    private static HashMap<Class<?>, String[]> mColumnNames = new HashMap<Class<?>, String[]>();
    private static HashMap<Class<?>, Holder> mROORMappings = new HashMap<Class<?>, Holder>();

    public static String getTableName(Class<?> clazz) {
        synchronized (mTables) {
            String result = mTables.get(clazz);
            if (result == null) {
                Table table = clazz.getAnnotation(Table.class);
                // Entities without the Table annotation cannot be persisted; this fails loudly
                // instead of producing an unnamed table.
                if (table == null) throw new IllegalStateException("Need Table Annotation!");
                result = table.value();
                mTables.put(clazz, result);
            }

            return result;
        }
    }

    public static String[] getColumnNames(Class<?> clazz) {
        synchronized (mColumnNames) {
            String[] result = mColumnNames.get(clazz);
            if (result == null) {
                List<String> columns = new ArrayList<String>();
                // getFields returns only public fields, inherited ones included, so private fields
                // never become columns.
                for (Field field : clazz.getFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column != null)
                        columns.add(getColumnName(field.getName()));
                }
                result = columns.toArray(new String[columns.size()]);
                mColumnNames.put(clazz, result);
            }
            return result;

        }
    }

    /**
     * Each uppercase letter becomes an underscore plus its lowercase form: "clsUserId" gives
     * "cls_user_id", and a leading capital gives a leading underscore, as "Id" gives "_id".
     */
    public static String getColumnName(String fieldName) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < fieldName.length(); i++) {
            char ch = fieldName.charAt(i);
            if (Character.isUpperCase(ch)) buffer.append('_');
            buffer.append(Character.toLowerCase(ch));
        }
        return buffer.toString();
    }

    public static String getDDL(Class<?> clazz) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(String.format("CREATE TABLE %s  (", getTableName(clazz)));
        boolean first = true;
        for (Field filed : clazz.getFields()) {
            Column column = filed.getAnnotation(Column.class);
            if (column != null) {
                if (first) {
                    first = false;
                } else {
                    buffer.append(",");
                }

                // The field named identity becomes the auto-increment primary key; the
                // ContentValues mapping leaves it out so SQLite assigns it.
                if (filed.getName().equals("identity")) {
                    buffer.append("identity INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    Class<?> type = filed.getType();
                    String tableColumnName = PersistenceHelper.getColumnName(filed.getName());
                    buffer.append(tableColumnName);
                    // Booleans and Calendars are stored as INTEGER, as 0/1 and epoch milliseconds,
                    // matching how the mapping methods read and write them. Any other field type
                    // reaches the assert and gets no type at all.
                    if (type.equals(Integer.TYPE) || type.equals(Long.TYPE))
                        buffer.append(" INTEGER");
                    else if (type.equals(Boolean.TYPE)) buffer.append(" INTEGER");
                    else if (type.equals(Calendar.class)) buffer.append(" INTEGER");
                    else if (type.equals(String.class)) buffer.append(" TEXT");
                    else if (type.equals(Float.TYPE)) buffer.append(" REAL");
                    else assert (false);
                }
            }
        }
        buffer.append(");");
        return buffer.toString();
    }

    /**
     * Copies every column of the current row as a string, so numbers arrive as their text form and
     * SQL NULL as a null value.
     */
    public static void mapping(Map<String, String> obj, Cursor cursor) {
        for (String columnName : cursor.getColumnNames()) {
            int i = cursor.getColumnIndex(columnName);
            String value = cursor.getString(i);
            obj.put(columnName, value);
        }
    }

    private static Holder getHolder(Class<?> clazz) {
        Holder holder;
        synchronized (mROORMappings) {
            holder = mROORMappings.get(clazz);
            if (holder == null) {
                holder = new Holder();
                holder.fields = clazz.getFields();
                // colNames runs parallel to fields; a null entry marks a field without the Column
                // annotation, which both mapping overloads skip.
                holder.colNames = new String[holder.fields.length];
                for (int i = 0; i < holder.fields.length; i++) {
                    Column column = holder.fields[i].getAnnotation(Column.class);
                    String s = column == null ? null : getColumnName(holder.fields[i].getName());
                    holder.colNames[i] = s;
                }
                mROORMappings.put(clazz, holder);
            }
        }
        return holder;
    }

    public static <T> void mapping(T obj, Cursor cursor) {
        Holder holder = getHolder(obj.getClass());
        for (int i = 0; i < holder.fields.length; i++) {
            String colName = holder.colNames[i];
            if (colName == null) continue;
            int index = cursor.getColumnIndex(colName);
            // Columns absent from the cursor, such as those left out of a projection, leave the
            // field at its current value.
            if (-1 == index) continue;
            Field field = holder.fields[i];

            Class<?> type = field.getType();
            try {
                if (type.equals(Calendar.class)) {
                    Calendar calendar = Calendar.getInstance();
                    long value = cursor.getLong(index);
                    calendar.setTimeInMillis(value);
                    field.set(obj, calendar);
                } else if (type.equals(Integer.TYPE)) field.setInt(obj, cursor.getInt(index));
                else if (type.equals(Long.TYPE)) field.setLong(obj, cursor.getLong(index));
                else if (type.equals(Boolean.TYPE)) field.setBoolean(obj, cursor.getInt(index) == 1);
                else if (type.equals(Float.TYPE)) field.setFloat(obj, cursor.getFloat(index));
                else if (type.equals(String.class)) field.set(obj, cursor.getString(index));

            } catch (Exception e) {
                LogUtils.e("RO-Mapping failed.", e);
            }
        }
        try {
            ((AbstractEntity) obj).buildSubFields();
        } catch (JSONException e) {
            throw new HztException(60000, e);
        }
    }

    public static <T> void mapping(T obj, ContentValues values) {
        Holder holder = getHolder(obj.getClass());
        for (int i = 0; i < holder.fields.length; i++) {
            String colName = holder.colNames[i];
            Field field = holder.fields[i];
            if (colName != null && !colName.equals("identity")) {
                Class<?> type = field.getType();
                try {
                    if (type.equals(Integer.TYPE))
                        values.put(colName, field.getInt(obj));
                    else if (type.equals(Long.TYPE))
                        values.put(colName, field.getLong(obj));
                    else if (type.equals(Boolean.TYPE))
                        values.put(colName, field.getBoolean(obj));
                    else if (type.equals(Float.TYPE))
                        values.put(colName, field.getFloat(obj));
                    else if (type.equals(String.class))
                        values.put(colName, (String) field.get(obj));
                    else if (type.equals(Calendar.class)) {
                        Calendar calendar = (Calendar) field.get(obj);
                        // A null Calendar adds no key, so on insert the column takes its default
                        // instead of an explicit NULL.
                        if (calendar != null)
                            values.put(colName, calendar.getTimeInMillis());
                    }
                } catch (Exception e) {
                    LogUtils.e("OR-Mapping failed.", e);
                }
            }
        }
    }

    /**
     * One cached reflection result per class: the public fields and, at the same index, each
     * field's column name or null.
     */
    private static class Holder {
        String[] colNames;
        Field[] fields;
    }
}
