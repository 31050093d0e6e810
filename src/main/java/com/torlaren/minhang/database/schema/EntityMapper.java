/*
 * Maps entity classes to SQLite through reflection. A class's TypeBinding annotation gives its
 * table name. Each public field carrying FieldBinding becomes a column, named by toColumnName.
 * Table names, column lists and per-class field mappings are computed on first use and cached in
 * static maps, each guarded by a lock on its own map. createTableSql builds the CREATE statement,
 * fillFromCursor copies a cursor row into an entity and then calls its buildSubFields, and
 * fillContentValues does the reverse for writes, leaving out the identity column.
 */
package com.torlaren.minhang.database.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.database.entity.AbstractEntity;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class EntityMapper {
    /**
     * Caches keyed by entity Class, filled on first lookup and never emptied, so an annotation is
     * read at most once per class.
     */
    private static HashMap tableNames = new HashMap();
    private static HashMap columnNames = new HashMap();
    private static HashMap fieldMappings = new HashMap();

    /**
     * Throws IllegalStateException when the class lacks TypeBinding; otherwise it caches and
     * returns the annotation's value.
     */
    public static String getTableName(Class entityClazz) {
        synchronized (tableNames) {
            String table = (String) tableNames.get(entityClazz);

            if (table == null) {
                TypeBinding tableAnnotation = (TypeBinding) entityClazz
                        .getAnnotation(TypeBinding.class);

                if (tableAnnotation == null) {
                    throw new IllegalStateException("Need Table Annotation!");
                }

                table = tableAnnotation.value();
                tableNames.put(entityClazz, table);
            }

            return table;
        }
    }

    /**
     * Lists the column of every public field with FieldBinding, identity included, in the order
     * getFields returns them, which the JVM does not fix.
     */
    public static String[] getColumnNames(Class entityClazz) {
        synchronized (columnNames) {
            String[] columns = (String[]) columnNames.get(entityClazz);
            if (columns == null) {
                List tempColumn = new ArrayList();
                // getFields returns public fields only, inherited ones included, so non-public
                // annotated fields are never mapped.
                for (Field field : entityClazz.getFields()) {
                    FieldBinding fa = (FieldBinding) field
                            .getAnnotation(FieldBinding.class);
                    if (fa == null) {
                        continue;
                    }
                    String columnName = toColumnName(field.getName());
                    tempColumn.add(columnName);
                }
                columns = (String[]) tempColumn.toArray(new String[tempColumn
                        .size()]);
                columnNames.put(entityClazz, columns);
            }

            return columns;
        }
    }

    /**
     * Puts an underscore before each uppercase letter and lowercases everything. For example,
     * "clsUserId" gives "cls_user_id", and a name starting with an uppercase letter gets a leading
     * underscore.
     */
    public static String toColumnName(String roName) {
        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < roName.length(); pos++) {
            char ch = roName.charAt(pos);

            if (Character.isUpperCase(ch)) {
                sb.append('_');
            }

            sb.append(Character.toLowerCase(ch));
        }

        return sb.toString();
    }

    /**
     * int, long, boolean and Calendar are stored as INTEGER, String and enums as TEXT, and float
     * and Float as REAL.
     */
    public static String createTableSql(Class entityClazz) {
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("CREATE TABLE %s  (", getTableName(entityClazz)));
        for (Field field : entityClazz.getFields()) {
            FieldBinding fa = (FieldBinding) field
                    .getAnnotation(FieldBinding.class);
            if (fa == null) {
                continue;
            }
            // A comma goes before every column except the first annotated one.
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            // A field named identity always becomes the autoincrement primary key, whatever its
            // Java type.
            if (field.getName().equals("identity")) {
                sb.append("identity INTEGER PRIMARY KEY AUTOINCREMENT");
                continue;
            }
            Class<?> type = field.getType();
            String name = toColumnName(field.getName());
            sb.append(name);
            if (type.equals(int.class) || type.equals(long.class)) {
                sb.append(" INTEGER");
            } else if (type.equals(boolean.class)) {
                sb.append(" INTEGER");
            } else if (type.equals(Calendar.class)) {
                sb.append(" INTEGER");
            } else if (type.equals(String.class)) {
                sb.append(" TEXT");
            } else if (type.equals(float.class) || type.equals(Float.class)) {
                sb.append(" REAL");
            } else if (type.isEnum()) {
                sb.append(" TEXT");
            } else {
                assert (false);
            }
        }
        // For example, a class with identity and a String field userName gives "CREATE TABLE
        // <name>  (identity INTEGER PRIMARY KEY AUTOINCREMENT,user_name TEXT);".
        sb.append(");");
        return sb.toString();
    }

    /**
     * Keeps every public field, with a column name at the same index, or null when the field has
     * no FieldBinding, so the fill methods can walk both arrays together.
     */
    private static FieldMapping getFieldMapping(Class entityClazz) {
        synchronized (fieldMappings) {
            FieldMapping mapping = (FieldMapping) fieldMappings
                    .get(entityClazz);

            if (mapping == null) {
                mapping = new FieldMapping();
                mapping.fields = entityClazz.getFields();
                mapping.columnNames = new String[mapping.fields.length];

                for (int fieldNum = 0; fieldNum < mapping.fields.length; fieldNum++) {
                    FieldBinding columnAnnotation = (FieldBinding) mapping.fields[fieldNum]
                            .getAnnotation(FieldBinding.class);
                    String columnName = null;

                    if (columnAnnotation != null) {
                        columnName = toColumnName(mapping.fields[fieldNum]
                                .getName());
                    }

                    mapping.columnNames[fieldNum] = columnName;
                }

                fieldMappings.put(entityClazz, mapping);
            }

            return mapping;
        }
    }

    /**
     * Columns absent from the cursor are skipped and leave the field as it was. A field that fails
     * to convert is logged and skipped, so the remaining fields are still filled.
     */
    public static void fillFromCursor(Object entity, Cursor c) {
        FieldMapping mapping = getFieldMapping(entity.getClass());

        for (int fieldNum = 0; fieldNum < mapping.fields.length; fieldNum++) {
            String columnName = mapping.columnNames[fieldNum];

            if (columnName == null) {
                continue;
            }

            int columnIndex = c.getColumnIndex(columnName);

            if (-1 == columnIndex) {
                continue;
            }

            Field fi = mapping.fields[fieldNum];
            Class<?> type = fi.getType();

            try {
                if (type.equals(Calendar.class)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(c.getLong(columnIndex));
                    fi.set(entity, calendar);
                } else if (type.equals(int.class)) {
                    fi.setInt(entity, c.getInt(columnIndex));
                } else if (type.equals(long.class)) {
                    fi.setLong(entity, c.getLong(columnIndex));
                } else if (type.equals(boolean.class)) {
                    // A boolean is true only when the stored integer is exactly 1, matching the 1
                    // or 0 written by fillContentValues.
                    fi.setBoolean(entity, c.getInt(columnIndex) == 1);
                } else if (type.equals(float.class)) {
                    fi.setFloat(entity, c.getFloat(columnIndex));
                } else if (type.equals(String.class)) {
                    fi.set(entity, c.getString(columnIndex));
                } else if (type.equals(Float.class)) {
                    // A boxed Float keeps SQL NULL as null, unlike the primitive float branch.
                    fi.set(entity, c.isNull(columnIndex) ? null : Float.valueOf(c.getFloat(columnIndex)));
                } else if (type.isEnum()) {
                    // Enums are stored by constant name.
                    String name = c.getString(columnIndex);
                    // An enum is read back by constant name. A name with no matching constant
                    // throws, is caught below, and leaves the field unchanged.
                    fi.set(entity, name == null ? null : Enum.valueOf((Class) type, name));
                }
            } catch (Exception ex) {
                LogUtils.e("RO-Mapping failed.", ex);
            }
        }

        // Runs after all columns are set, so buildSubFields sees the loaded values. The entity
        // must extend AbstractEntity, and a JSON failure is rethrown wrapped in ApiException.
        try {
			((AbstractEntity)entity).buildSubFields();
		} catch (JSONException e) {
			throw new ApiException(60000, e, -1);
		}
    }

    public static void fillContentValues(Object entity, ContentValues values) {
        FieldMapping mapping = getFieldMapping(entity.getClass());

        for (int fieldNum = 0; fieldNum < mapping.fields.length; fieldNum++) {
            String columnName = mapping.columnNames[fieldNum];
            Field fi = mapping.fields[fieldNum];
            if (columnName == null) {
                continue;
            }
            // identity is never written, so on insert SQLite assigns it through AUTOINCREMENT.
            if (columnName.equals("identity")) {
                continue;
            }
            Class<?> type = fi.getType();
            try {
                if (type.equals(int.class)) {
                    values.put(columnName, fi.getInt(entity));
                } else if (type.equals(long.class)) {
                    values.put(columnName, fi.getLong(entity));
                } else if (type.equals(boolean.class)) {
                    // ContentValues binds a Boolean as 1 or 0, which fillFromCursor reads back
                    // through its == 1 test.
                    values.put(columnName, fi.getBoolean(entity));
                } else if (type.equals(float.class)) {
                    values.put(columnName, fi.getFloat(entity));
                } else if (type.equals(String.class)) {
                    values.put(columnName, (String) fi.get(entity));
                } else if (type.equals(Float.class)) {
                    values.put(columnName, (Float) fi.get(entity));
                } else if (type.isEnum()) {
                    Enum value = (Enum) fi.get(entity);
                    values.put(columnName, value == null ? null : value.name());
                } else if (type.equals(Calendar.class)) {
                    Calendar calendar = (Calendar) fi.get(entity);
                    // A null Calendar puts no key at all, so an update leaves that column
                    // unchanged and an insert stores the column default.
                    if (calendar != null) {
                        values.put(columnName, calendar.getTimeInMillis());
                    }
                }
            } catch (Exception ex) {
                LogUtils.e("OR-Mapping failed.", ex);
            }
        }
    }
}
