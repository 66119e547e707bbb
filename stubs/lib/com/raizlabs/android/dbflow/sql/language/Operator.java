package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

/**
 * Stand-in for DBFlow's Operator (no registry serves DBFlow): column = value.
 */
public class Operator<T> implements SQLOperator {

    private final String columnName;
    private final T value;

    public Operator(String columnName, T value) {
        this.columnName = columnName;
        this.value = value;
    }

    /**
     * The value is bound as text; SQLite compares it as a number against INTEGER columns. A null
     * value gives "=NULL", which matches no row.
     */
    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(QueryBuilder.quoteIfNeeded(columnName));
        if (value == null) {
            query.append("=NULL");
        } else {
            query.append("=?");
            args.add(String.valueOf(value));
        }
    }
}
