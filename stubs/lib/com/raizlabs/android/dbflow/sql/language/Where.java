package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's Where (no registry serves DBFlow): runs the query with its conditions
 * joined by AND, their values bound as arguments.
 */
public class Where<T> {

    private final From<T> from;
    private final List<SQLOperator> conditions = new ArrayList<>();

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    /**
     * The first matching row, or null when none matches.
     */
    public T querySingle() {
        List<T> rows = query(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<T> queryList() {
        return query("");
    }

    /**
     * For the COUNT(*) select: whether the count is above zero.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        String sql = toSql(args);
        FlowCursor cursor = wrapper.rawQuery(sql, args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private List<T> query(String limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<String> args = new ArrayList<>();
        String sql = toSql(args) + limit;
        FlowCursor cursor = FlowManager.getWritableDatabaseForTable(from.table).rawQuery(sql, args.toArray(new String[0]));
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                rows.add(model);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private String toSql(List<String> args) {
        StringBuilder sql = new StringBuilder("SELECT ").append(from.select.columns)
                .append(" FROM ").append(FlowManager.getTableName(from.table));
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            // Condition values are bound as rawQuery arguments here, whereas the library's queries
            // carry them in the SQL text.
            conditions.get(i).appendConditionToQuery(sql, args);
        }
        return sql.toString();
    }
}
