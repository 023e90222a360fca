package org.kymjs.kjframe.db.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one entity's table. Conditions are joined with AND; their values travel as bind
 * arguments, never inside the SQL text.
 */
public class FindSql<T> {
    private final Class<T> entityClass;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;

    FindSql(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * Adds the condition "column operator ?" with value as its argument, as in
     * where("userId", "=", "12").
     */
    public FindSql<T> where(String column, String operator, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('"').append(column).append("\" ").append(operator).append(" ?");
        args.add(String.valueOf(value));
        return this;
    }

    /** Sorts by column, largest first when desc is true. */
    public FindSql<T> orderBy(String column, boolean desc) {
        orderBy = '"' + column + "\" " + (desc ? "DESC" : "ASC");
        return this;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    /** The SELECT for the given table, with a ? for each condition's value. */
    public String toSql(String table) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table).append('"');
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
