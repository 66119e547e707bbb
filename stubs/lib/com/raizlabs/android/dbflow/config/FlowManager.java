package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's FlowManager (no registry serves DBFlow): opens the database and hands out
 * each model's adapter, the class named after the model with "_Table" appended.
 */
public class FlowManager {

    private static DatabaseDefinition database;

    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    public static synchronized void init(Context context) {
        if (database != null) {
            database.close();
        }
        database = new DatabaseDefinition(context);
        // Adapters built for an earlier database must create their tables again in this one.
        adapters.clear();
    }

    /**
     * Builds the adapter on first use and creates its table if the database lacks it.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(table);
        if (adapter == null) {
            try {
                adapter = (ModelAdapter<T>) Class.forName(table.getName() + "_Table", true, table.getClassLoader())
                        .getConstructor(DatabaseDefinition.class).newInstance(database);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No _Table adapter for " + table.getName(), e);
            }
            adapters.put(table, adapter);
            // Tables are made on first use, unlike DBFlow, which creates every table with the
            // database.
            database.getWritableDatabase().execSQL(adapter.getCreationQuery());
        }
        return adapter;
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    /**
     * The database opened last, with the table's adapter (and so its table) in place.
     */
    public static synchronized DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        getModelAdapter(table);
        return database.getWritableDatabase();
    }
}
