package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartalin.happyfamily.base.AppDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow's DatabaseDefinition (no registry serves DBFlow): the app's one database,
 * AppDatabase.NAME at AppDatabase.VERSION, opened when it is built.
 */
public class DatabaseDefinition {

    private final SQLiteOpenHelper helper;
    private final DatabaseWrapper database;

    DatabaseDefinition(Context context) {
        helper = new SQLiteOpenHelper(context, AppDatabase.NAME, null, AppDatabase.VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created by their adapters when first requested (FlowManager).
            }

            // Upgrades run nothing here, unlike DBFlow, which runs its migrations.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        database = new DatabaseWrapper(helper.getWritableDatabase());
    }

    public DatabaseWrapper getWritableDatabase() {
        return database;
    }

    void close() {
        helper.close();
    }
}
