/*
 * Builds the mapping once per entity class and caches it for the process. DBExecutor takes from it
 * the SQL for a table, the values to write, whether the key must come from the database and how to
 * set it, and objects rebuilt from rows. Only fields declared on the class itself are columns;
 * inherited fields are not read.
 */
package org.kymjs.kjframe.db;

import android.content.ContentValues;
import android.database.Cursor;

import org.kymjs.kjframe.db.annotations.Id;
import org.kymjs.kjframe.db.annotations.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How one entity class maps onto its table: the table is named by @Table (else the class's
 * simple name), each instance field of a number, boolean or String type is a column of the same
 * name, and the @Id field is the primary key. Fields of other types (lists, nested objects,
 * arrays) are not stored.
 */
class TableInfo {
    /**
     * Never cleared, so a class's mapping is fixed for the process; access goes through the
     * synchronized of.
     */
    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<>();

    final Class<?> entityClass;
    final String table;
    /**
     * In getDeclaredFields order, which is also the column order of a new table; that order is not
     * promised by the JVM.
     */
    final List<Field> columns = new ArrayList<>();
    Field idField;
    boolean autoIncrement;

    static synchronized TableInfo of(Class<?> entityClass) {
        TableInfo info = CACHE.get(entityClass);
        if (info == null) {
            info = new TableInfo(entityClass);
            CACHE.put(entityClass, info);
        }
        return info;
    }

    private TableInfo(Class<?> entityClass) {
        this.entityClass = entityClass;
        Table table = entityClass.getAnnotation(Table.class);
        this.table = table != null ? table.name() : entityClass.getSimpleName();
        for (Field field : entityClass.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Skips static, transient and synthetic fields and types sqlType rejects, such as char
            // or a List; an @Id on such a field is ignored too.
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                    || sqlType(field.getType()) == null) {
                continue;
            }
            field.setAccessible(true);
            columns.add(field);
            Id id = field.getAnnotation(Id.class);
            if (id != null) {
                idField = field;
                autoIncrement = id.autoIncrement();
            }
        }
    }

    /** The SQLite type a Java field type is stored as, or null when it is not stored. */
    static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    String createSql() {
        // IF NOT EXISTS makes this a no-op on an existing table, so fields added later become
        // columns through DBExecutor's ALTER TABLE instead.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columnDefinition(field));
            if (field == idField) {
                sql.append(" PRIMARY KEY");
                // SQLite allows AUTOINCREMENT only on an INTEGER PRIMARY KEY, so a String key gets
                // PRIMARY KEY alone. E.g. @Id long id, String text, boolean done gives ("id"
                // INTEGER PRIMARY KEY AUTOINCREMENT, "text" TEXT, "done" INTEGER).
                if (autoIncrement && "INTEGER".equals(sqlType(field.getType()))) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        return sql.append(')').toString();
    }

    static String columnDefinition(Field field) {
        return '"' + field.getName() + "\" " + sqlType(field.getType());
    }

    /** True when the key still has to be given by the database: auto-numbered and 0 or null. */
    boolean needsGeneratedId(Object entity) throws IllegalAccessException {
        if (idField == null || !autoIncrement) {
            return false;
        }
        Object value = idField.get(entity);
        return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
    }

    ContentValues toValues(Object entity, boolean withId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns) {
            // Leaving the key out lets SQLite assign the next rowid on insert.
            if (field == idField && !withId) {
                continue;
            }
            String name = field.getName();
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                // Booleans become 1 or 0, floats are widened to double and other numbers stored as
                // long (Integer 5 becomes 5L); what remains is a String.
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /** Sets the key field to a number the database gave. */
    void setId(Object entity, long id) throws IllegalAccessException {
        Class<?> type = idField.getType();
        // The row id is narrowed to the field type, e.g. 7 becomes int 7; a key of another type,
        // such as String, is left unchanged.
        if (type == int.class || type == Integer.class) {
            idField.set(entity, (int) id);
        } else if (type == long.class || type == Long.class) {
            idField.set(entity, id);
        } else if (type == short.class || type == Short.class) {
            idField.set(entity, (short) id);
        } else if (type == byte.class || type == Byte.class) {
            idField.set(entity, (byte) id);
        }
    }

    /** A new entity filled from the cursor's current row; columns the row lacks keep defaults. */
    Object fromCursor(Cursor cursor) throws Exception {
        // Needs a no-argument constructor of any visibility; without one this throws, which
        // executeQuery catches and logs.
        java.lang.reflect.Constructor<?> constructor = entityClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object entity = constructor.newInstance();
        for (Field field : columns) {
            int index = cursor.getColumnIndex(field.getName());
            // A column the query did not select gives -1, and the field keeps its constructor
            // value.
            if (index < 0) {
                continue;
            }
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                // A NULL leaves a primitive field at its constructor default, since null cannot be
                // set on it.
                if (!type.isPrimitive()) {
                    field.set(entity, null);
                }
            } else if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == byte.class || type == Byte.class) {
                // Cursor has no byte getter, so the int is narrowed; for booleans any non-zero
                // value reads as true.
                field.set(entity, (byte) cursor.getInt(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else {
                // Only String fields reach here, since columns holds no other type.
                field.set(entity, cursor.getString(index));
            }
        }
        return entity;
    }
}
