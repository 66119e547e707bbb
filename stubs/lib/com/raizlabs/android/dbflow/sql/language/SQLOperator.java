package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Stand-in for DBFlow's SQLOperator (no registry serves DBFlow): a condition of a WHERE clause.
 */
public interface SQLOperator {

    /**
     * Appends the condition with '?' for each value and adds the values to args, in order.
     */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
