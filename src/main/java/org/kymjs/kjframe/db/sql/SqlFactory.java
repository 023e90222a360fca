package org.kymjs.kjframe.db.sql;

/**
 * Starts the statements {@link org.kymjs.kjframe.db.DBExecutor} runs.
 */
public class SqlFactory {

    /** A query for all rows of the entity's table, to be narrowed with where and orderBy. */
    public static <T> FindSql<T> find(Class<T> entityClass) {
        return new FindSql<>(entityClass);
    }
}
