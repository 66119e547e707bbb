package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Stand-in for DBFlow's ModelAdapter (no registry serves DBFlow): what a model's _Table class
 * gives (its SQL, binders and cursor loading), and insert, update and delete built on them.
 */
public abstract class ModelAdapter<T> {

    private ModelSaver<T> modelSaver;

    /**
     * The database is looked up at each write (FlowManager), so an adapter kept across a new
     * FlowManager.init writes to the database opened last.
     */
    public ModelAdapter(DatabaseDefinition databaseDefinition) {
    }

    public long insert(T model) {
        return getModelSaver().insert(model, FlowManager.getWritableDatabaseForTable(getModelClass()));
    }

    public boolean update(T model) {
        return getModelSaver().update(model, FlowManager.getWritableDatabaseForTable(getModelClass()));
    }

    public boolean delete(T model) {
        return getModelSaver().delete(model, FlowManager.getWritableDatabaseForTable(getModelClass()));
    }

    private synchronized ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    /**
     * A new model from its class's no-argument constructor; the _Table classes mostly override it.
     */
    public T newInstance() {
        try {
            // The library leaves newInstance abstract for the generated _Table class to supply;
            // this reflective default needs a public no-argument constructor and otherwise throws
            // IllegalStateException.
            return getModelClass().getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract Property getProperty(String columnName);

    public abstract void updateAutoIncrement(T model, Number id);

    public abstract Number getAutoIncrementingId(T model);

    public abstract String getAutoIncrementingColumnName();

    public abstract ModelSaver<T> createSingleModelSaver();

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToContentValues(ContentValues values, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);
}
