package com.gartalin.happyfamily.admin.javaBean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class QRMusic_Table extends ModelAdapter<QRMusic> {

    /**
     * Cache of the inner properties of the table.
     */
    public static final Property<Integer> id = new Property<Integer>(QRMusic.class, "id");

    /**
     * The three text columns accept null; insert and update bind them with bindStringOrNull, so a
     * missing value is stored as SQL NULL.
     */
    public static final Property<String> sceneId = new Property<String>(QRMusic.class, "sceneId");

    public static final Property<String> meshName = new Property<String>(QRMusic.class, "meshName");

    public static final Property<String> musicTitle = new Property<String>(QRMusic.class, "musicTitle");

    /**
     * Order matches the column order in getCreationQuery and getCompiledStatementQuery; keep them
     * aligned when adding a column.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, sceneId, meshName, musicTitle};

    /**
     * Gets the {@link Class} for the table this adapter represents.
     *
     * @return {@link Class}<{@link QRMusic}>
     */
    @Override
    public final Class<QRMusic> getModelClass() {
        return QRMusic.class;
    }

    public QRMusic_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Get the table name for internal usage.
     *
     * @return The internal table name.
     */
    @Override
    public final String getTableName() {
        return "`QRMusic`";
    }

    /**
     * Returns the {@link Property} by the specified name.
     *
     * @param columnName The column name, quoted or not.
     * @return The property if found.
     */
    @Override
    public final Property getProperty(String columnName) {
        // Unquoted names are wrapped in backticks first, so both "id" and "`id`" resolve to the
        // same property.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`sceneId`": {
                return sceneId;
            }
            case "`meshName`": {
                return meshName;
            }
            case "`musicTitle`": {
                return musicTitle;
            }
            default: {
                // Any name outside the four columns fails fast instead of returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * Assigns the {@code id} primary key to the <code>obj</code>.
     *
     * @param obj {@link QRMusic} to assign the key to.
     * @param id  The new key.
     */
    @Override
    public final void updateAutoIncrement(QRMusic obj, Number id) {
        // The key is narrowed to int; a row id above Integer.MAX_VALUE would wrap on assignment.
        obj.id = id.intValue();
    }

    /**
     * Gets the {@link QRMusic#id} for the model.
     *
     * @param obj {@link QRMusic} to get the key.
     * @return The value of the key.
     */
    @Override
    public final Number getAutoIncrementingId(QRMusic obj) {
        return obj.id;
    }

    /**
     * Gets the column name of the autoincrement key.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        // Unquoted here, unlike getTableName, which returns the name already wrapped in backticks.
        return "id";
    }

    /**
     * Creates an SingleModelSaver of {@link QRMusic},
     * which saves the model if it exists, otherwise inserts it.
     *
     * @return The SingleModelSaver to save model.
     */
    @Override
    public final ModelSaver<QRMusic> createSingleModelSaver() {
        // This saver inserts without the id column and then writes the generated key back through
        // updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }

    /**
     * @return The list of all the columns.
     */
    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Puts the values from the model into the {@link ContentValues}, EXCLUDING the primary key.
     *
     * @param contentValues The values to fill.
     * @param model         The model to use.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, QRMusic model) {
        // The null check changes nothing, since both branches give the same value; ContentValues
        // stores a null reference as NULL.
        contentValues.put("`sceneId`", ((model.sceneId != null) ? model.sceneId : null));
        contentValues.put("`meshName`", ((model.meshName != null) ? model.meshName : null));
        contentValues.put("`musicTitle`", ((model.musicTitle != null) ? model.musicTitle : null));
    }

    /**
     * Puts all columns, including the primary key, into the {@link ContentValues}.
     *
     * @param contentValues The values to fill.
     * @param model         The model that is being bound.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, QRMusic model) {
        // The primary key is added before the other columns; bindToInsertValues then adds sceneId,
        // meshName and musicTitle.
        contentValues.put("`id`", model.id);
        bindToInsertValues(contentValues, model);
    }

    /**
     * Binds the values from the model into the insert statement, EXCLUDING
     * the primary key, starting after the given index.
     *
     * @param statement The statement to bind.
     * @param model     The model to use.
     * @param start     The index offset to bind from.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, QRMusic model, int start) {
        // Indices are 1-based and shifted by start; with start 1 they fill placeholders 2 to 4 of
        // getCompiledStatementQuery.
        statement.bindStringOrNull(1 + start, model.sceneId);
        statement.bindStringOrNull(2 + start, model.meshName);
        statement.bindStringOrNull(3 + start, model.musicTitle);
    }

    /**
     * Like {@link #bindToInsertStatement(DatabaseStatement, QRMusic, int)}, except
     * the autoincrement key is bound first.
     *
     * @param statement The statement to bind.
     * @param model     The model to use.
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, QRMusic model) {
        // Placeholder 1 is the id column of getCompiledStatementQuery, so the insert offset must
        // be 1.
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * Binds the update values. The primary key is bound again last for the WHERE clause.
     *
     * @param statement The statement to bind.
     * @param model     The model to use.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, QRMusic model) {
        // Five placeholders: positions 1 to 4 are the SET values and position 5 is the WHERE id,
        // so id appears twice.
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.sceneId);
        statement.bindStringOrNull(3, model.meshName);
        statement.bindStringOrNull(4, model.musicTitle);
        statement.bindLong(5, model.id);
    }

    /**
     * Binds the {@link QRMusic} primary key to the delete statement.
     *
     * @param statement The statement to bind.
     * @param model     The model to use.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, QRMusic model) {
        statement.bindLong(1, model.id);
    }

    /**
     * @return The compiled insert InsertStatement syntax used to insert models through a {@link DatabaseStatement}.
     */
    @Override
    public final String getInsertStatementQuery() {
        // Omits id so SQLite assigns it through AUTOINCREMENT; this pairs with
        // bindToInsertStatement at start 0.
        return "INSERT INTO `QRMusic`(`sceneId`,`meshName`,`musicTitle`) VALUES (?,?,?)";
    }

    /**
     * @return The compiled insert InsertStatement syntax, including the primary key.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `QRMusic`(`id`,`sceneId`,`meshName`,`musicTitle`) VALUES (?,?,?,?)";
    }

    /**
     * @return The compiled update InsertStatement syntax used to update models through a {@link DatabaseStatement}.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `QRMusic` SET `id`=?,`sceneId`=?,`meshName`=?,`musicTitle`=? WHERE `id`=?";
    }

    /**
     * @return The compiled DELETE InsertStatement syntax used to DELETE models through a {@link DatabaseStatement}.
     */
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `QRMusic` WHERE `id`=?";
    }

    /**
     * @return The CREATION TABLE syntax for this {@link com.raizlabs.android.dbflow.annotation.Table}
     */
    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT keeps ids increasing and never reuses them, which lets exists treat id 0
        // as "not yet saved".
        return "CREATE TABLE IF NOT EXISTS `QRMusic`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `sceneId` TEXT, `meshName` TEXT, `musicTitle` TEXT)";
    }

    /**
     * Loads the model's columns from a {@link FlowCursor}.
     *
     * @param cursor The cursor to load from.
     * @param model  The model to load.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, QRMusic model) {
        // Columns are read by name, so missing columns fall back to the cursor default rather than
        // throwing.
        model.id = cursor.getIntOrDefault("id");
        model.sceneId = cursor.getStringOrDefault("sceneId");
        model.meshName = cursor.getStringOrDefault("meshName");
        model.musicTitle = cursor.getStringOrDefault("musicTitle");
    }

    /**
     * Determines if the {@link QRMusic} exists in the DB. Returns false if its key is not set
     * or it does not exist in the DB.
     *
     * @param model   The model to check existence
     * @param wrapper The wrapper to get access to the db
     * @return True if exists, false otherwise.
     */
    @Override
    public final boolean exists(QRMusic model, DatabaseWrapper wrapper) {
        // A model with id 0 or below has never been inserted, so the count query is skipped and
        // the result is false.
        return model.id > 0 && SQLite.selectCountOf()
        .from(QRMusic.class).where(getPrimaryConditionClause(model))
        .hasData(wrapper);
    }

    /**
     * Creates the primary key condition clause based on the key of the object.
     *
     * @param model The model to create the clause from
     * @return A new {@link OperatorGroup} with the primary key condition
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(QRMusic model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }
}
