package org.kymjs.kjframe.db.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.kymjs.kjframe.db.DBExecutor;

/**
 * Opens the app's database under the name and version the app gives. The last helper made names
 * the database {@link DBExecutor} works on. Tables are not made here: DBExecutor makes each
 * entity's table when it is first used.
 */
public class NameDBHelper extends SQLiteOpenHelper {
    private static NameDBHelper current;

    public NameDBHelper(Context context, String name, int version) {
        super(context.getApplicationContext(), name, null, version);
        synchronized (NameDBHelper.class) {
            current = this;
        }
    }

    /** The helper of the database the app named, null before it named one. */
    public static synchronized NameDBHelper getCurrent() {
        return current;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database starts empty: each table appears with the first use of its entity.
    }

    /**
     * The step to a newer version: entity classes may have gained fields since their tables were
     * made, so every table is checked again on its next use and gets the columns it lacks. Rows
     * are kept. Running the step twice does no harm.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DBExecutor.recheckTables();
    }
}
