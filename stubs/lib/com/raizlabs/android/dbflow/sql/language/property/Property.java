package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * Stand-in for DBFlow's Property (no registry serves DBFlow): a typed column, used to build
 * conditions.
 */
public class Property<T> implements IProperty {

    private final String columnName;

    /**
     * table is the model class the column belongs to; a condition needs only the column name.
     */
    public Property(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(columnName, value);
    }
}
