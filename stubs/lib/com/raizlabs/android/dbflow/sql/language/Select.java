package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's Select (no registry serves DBFlow): what a query selects.
 */
public class Select {

    final String columns;

    Select(String columns) {
        this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
