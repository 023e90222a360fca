package org.kymjs.kjframe.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.kymjs.kjframe.db.database.NameDBHelper;
import org.kymjs.kjframe.db.sql.FindSql;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores and reads entity objects (see {@link TableInfo} for the mapping) in the app's database.
 * Every value goes to SQLite as a bound argument.
 */
public class DBExecutor {
    private static final String TAG = "DBExecutor";
    /** Used when the app has not named its database through a {@link NameDBHelper}. */
    private static final String DEFAULT_NAME = "kjframe.db";
    private static final int DEFAULT_VERSION = 1;

    private static DBExecutor instance;
    /** Tables already made and brought up to their entity in this process. */
    private static final Set<String> checkedTables = new HashSet<>();

    private final NameDBHelper helper;

    private DBExecutor(NameDBHelper helper) {
        this.helper = helper;
    }

    public static synchronized DBExecutor getInstance(Context context) {
        NameDBHelper named = NameDBHelper.getCurrent();
        if (instance == null || (named != null && instance.helper != named)) {
            checkedTables.clear();
            instance = new DBExecutor(named != null ? named
                    : new NameDBHelper(context, DEFAULT_NAME, DEFAULT_VERSION));
        }
        return instance;
    }

    /** Has every table checked against its entity again on its next use. */
    public static synchronized void recheckTables() {
        checkedTables.clear();
    }

    /** Makes the entity's table when missing and adds the columns its entity has gained. */
    private static synchronized void ensureTable(SQLiteDatabase db, TableInfo info) {
        if (checkedTables.contains(info.table)) {
            return;
        }
        db.execSQL(info.createSql());
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + info.table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (java.lang.reflect.Field field : info.columns) {
            if (!existing.contains(field.getName())) {
                db.execSQL("ALTER TABLE \"" + info.table + "\" ADD COLUMN " + TableInfo.columnDefinition(field));
            }
        }
        checkedTables.add(info.table);
    }

    /** The rows the query selects, as entities; an empty list when none match or on error. */
    public synchronized <T> List<T> executeQuery(FindSql<T> sql) {
        List<T> result = new ArrayList<>();
        TableInfo info = TableInfo.of(sql.getEntityClass());
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getDatabase();
            ensureTable(db, info);
            cursor = db.rawQuery(sql.toSql(info.table), sql.getArgs());
            while (cursor.moveToNext()) {
                result.add(sql.getEntityClass().cast(info.fromCursor(cursor)));
            }
        } catch (Exception e) {
            Log.e(TAG, "query on " + info.table + " failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Writes the entity: the row with its key is updated, or a new row is inserted when there is
     * none. An auto-numbered key that is still 0 is taken from the database and set on the entity.
     */
    public synchronized boolean updateOrInsertById(Object entity) {
        try {
            SQLiteDatabase db = helper.getDatabase();
            return write(db, entity);
        } catch (Exception e) {
            Log.e(TAG, "write of " + entity + " failed", e);
            return false;
        }
    }

    /** Writes every entity as {@link #updateOrInsertById} does, all or none. */
    public synchronized boolean updateAllOrInsertById(List<?> entities) {
        SQLiteDatabase db;
        try {
            db = helper.getDatabase();
        } catch (Exception e) {
            Log.e(TAG, "database not open", e);
            return false;
        }
        boolean committed = false;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                if (!write(db, entity)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            committed = true;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "batch write failed", e);
            return false;
        } finally {
            db.endTransaction();
            if (!committed) {
                recheckTables();
            }
        }
    }

    /** Deletes the entity's row with the given key; true when a row was deleted. */
    public synchronized boolean deleteById(Class<?> entityClass, Object id) {
        TableInfo info = TableInfo.of(entityClass);
        if (info.idField == null) {
            return false;
        }
        try {
            SQLiteDatabase db = helper.getDatabase();
            ensureTable(db, info);
            return db.delete('"' + info.table + '"', '"' + info.idField.getName() + "\" = ?",
                    new String[]{String.valueOf(id)}) > 0;
        } catch (Exception e) {
            Log.e(TAG, "delete from " + info.table + " failed", e);
            return false;
        }
    }

    private boolean write(SQLiteDatabase db, Object entity) throws IllegalAccessException {
        TableInfo info = TableInfo.of(entity.getClass());
        ensureTable(db, info);
        String table = '"' + info.table + '"';
        if (info.idField == null) {
            return db.insert(table, null, info.toValues(entity, true)) != -1;
        }
        if (info.needsGeneratedId(entity)) {
            long rowId = db.insert(table, null, info.toValues(entity, false));
            if (rowId == -1) {
                return false;
            }
            info.setId(entity, rowId);
            return true;
        }
        String[] key = {String.valueOf(info.idField.get(entity))};
        String where = '"' + info.idField.getName() + "\" = ?";
        if (db.update(table, info.toValues(entity, true), where, key) > 0) {
            return true;
        }
        return db.insert(table, null, info.toValues(entity, true)) != -1;
    }
}
