/*
 * Maps AdminScene objects to and from the AdminScene SQLite table for DBFlow. The static Property
 * columns feed query building, the bind methods copy model fields into ContentValues or statement
 * slots in the same column order as the SQL strings, and loadFromCursor copies a result row back
 * into a model. The int id is an autoincrement primary key, so the plain insert leaves it out and
 * updateAutoIncrement stores the assigned key in the model. The SceneMode reference is kept only
 * as its id in SceneMode_id, a foreign key to the AdminSceneMode table.
 */
package com.gartalin.happyfamily.admin.javaBean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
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
 * 描述:AdminScene表
 */

public final class AdminScene_Table extends ModelAdapter<AdminScene> {

  public static final Property<Integer> id = new Property<Integer>(AdminScene.class, "id");

  public static final Property<String> meshName = new Property<String>(AdminScene.class, "meshName");

  public static final Property<String> SceneName = new Property<String>(AdminScene.class, "SceneName");

  public static final Property<Integer> sceneId = new Property<Integer>(AdminScene.class, "sceneId");

  public static final Property<Integer> SceneMode_id = new Property<Integer>(AdminScene.class, "SceneMode_id");

  /**
   * Same order as the columns in getCompiledStatementQuery; getAllColumnProperties returns this
   * one shared array, not a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,meshName,SceneName,sceneId,SceneMode_id};

  public AdminScene_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AdminScene> getModelClass() {
    return AdminScene.class;
  }

  @Override
  public final String getTableName() {
    return "`AdminScene`";
  }

  @Override
  public final AdminScene newInstance() {
    return new AdminScene();
  }

  /**
   * Quoting first lets both id and `id` select the id column; a name outside these five columns
   * throws IllegalArgumentException instead of returning null.
   */
  @Override
  public final Property getProperty(String name) {
    String quotedName = QueryBuilder.quoteIfNeeded(name);
    switch (quotedName) {
      case "`id`": {
        return id;
      }
      case "`meshName`": {
        return meshName;
      }
      case "`SceneName`": {
        return SceneName;
      }
      case "`sceneId`": {
        return sceneId;
      }
      case "`SceneMode_id`": {
        return SceneMode_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Narrows the Number key to int and writes it into the model.
   */
  @Override
  public final void updateAutoIncrement(AdminScene model, Number id) {
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(AdminScene model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * Pairs with the id column declared INTEGER PRIMARY KEY AUTOINCREMENT in getCreationQuery.
   */
  @Override
  public final ModelSaver<AdminScene> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Puts the four non-key columns; only SceneMode.id is stored, and a null SceneMode becomes an
   * explicit SQL NULL in SceneMode_id.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, AdminScene model) {
    values.put("`meshName`", model.meshName != null ? model.meshName : null);
    values.put("`SceneName`", model.SceneName != null ? model.SceneName : null);
    values.put("`sceneId`", model.sceneId);
    if (model.SceneMode != null) {
      values.put("`SceneMode_id`", model.SceneMode.id);
    } else {
      values.putNull("`SceneMode_id`");
    }
  }

  /**
   * Adds id ahead of the insert values, covering all five columns.
   */
  @Override
  public final void bindToContentValues(ContentValues values, AdminScene model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Slots are offset by start: with start 0 the four values fill the four placeholders of
   * getInsertStatementQuery, and bindToStatement passes 1 so they land in slots 2 to 5 after id.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AdminScene model, int start) {
    statement.bindStringOrNull(1 + start, model.meshName != null ? model.meshName : null);
    statement.bindStringOrNull(2 + start, model.SceneName != null ? model.SceneName : null);
    statement.bindLong(3 + start, model.sceneId);
    if (model.SceneMode != null) {
      statement.bindLong(4 + start, model.SceneMode.id);
    } else {
      statement.bindNull(4 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, AdminScene model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Slots 1 to 5 follow the SET list and slot 6 feeds WHERE; both get model.id, so for id 7 the
   * row with id 7 is rewritten and keeps id 7.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AdminScene model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.meshName != null ? model.meshName : null);
    statement.bindStringOrNull(3, model.SceneName != null ? model.SceneName : null);
    statement.bindLong(4, model.sceneId);
    if (model.SceneMode != null) {
      statement.bindLong(5, model.SceneMode.id);
    } else {
      statement.bindNull(5);
    }
    statement.bindLong(6, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, AdminScene model) {
    statement.bindLong(1, model.id);
  }

  /**
   * Leaves id out so SQLite assigns it; getCompiledStatementQuery is the same insert with id bound
   * in the first slot.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `AdminScene`(`meshName`,`SceneName`,`sceneId`,`SceneMode_id`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AdminScene`(`id`,`meshName`,`SceneName`,`sceneId`,`SceneMode_id`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `AdminScene` SET `id`=?,`meshName`=?,`SceneName`=?,`sceneId`=?,`SceneMode_id`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AdminScene` WHERE `id`=?";
  }

  /**
   * The referenced table name is fetched from FlowManager on each call, and NO ACTION on update
   * and delete means changes to an AdminSceneMode row do not cascade into this table.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `AdminScene`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `meshName` TEXT, `SceneName` TEXT, `sceneId` INTEGER, `SceneMode_id` INTEGER, FOREIGN KEY(`SceneMode_id`) REFERENCES " + FlowManager.getTableName(AdminSceneMode.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AdminScene model) {
    // The OrDefault reads fall back to a default when a column is missing or NULL instead of
    // throwing.
    model.id = cursor.getIntOrDefault("id");
    model.meshName = cursor.getStringOrDefault("meshName");
    model.SceneName = cursor.getStringOrDefault("SceneName");
    model.sceneId = cursor.getIntOrDefault("sceneId");
    // An index of -1 means SceneMode_id is not in the cursor; that case and a NULL value both
    // leave SceneMode null, otherwise a new AdminSceneMode is made holding only the id, not the
    // rest of its row.
    int index_SceneMode_id_AdminSceneMode_Table = cursor.getColumnIndex("SceneMode_id");
    if (index_SceneMode_id_AdminSceneMode_Table != -1 && !cursor.isNull(index_SceneMode_id_AdminSceneMode_Table)) {
      model.SceneMode = new AdminSceneMode();
      model.SceneMode.id = cursor.getInt(index_SceneMode_id_AdminSceneMode_Table);
    } else {
      model.SceneMode = null;
    }
  }

  /**
   * An id of 0 or below short-circuits to false without a query, so a model that was never
   * inserted counts as missing; otherwise it counts rows matching the primary key clause.
   */
  @Override
  public final boolean exists(AdminScene model, DatabaseWrapper wrapper) {
    return model.id > 0 && SQLite.selectCountOf()
    .from(AdminScene.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Matches on id alone, the table's only key column.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(AdminScene model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
