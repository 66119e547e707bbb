/*
 * Maps AdminSceneListBean onto the `AdminSceneListBean` SQLite table for DBFlow's ModelAdapter
 * base class. It supplies the table's SQL, binds model fields to statement indexes and
 * ContentValues, reads rows back from a cursor, and matches every update, delete and existence
 * check on the auto-incremented id. Insert binding comes in pairs: one path leaves id out so the
 * database assigns it, the other includes id and shifts every other index by one. Placeholders are
 * filled by position, so column order in the queries, the bind methods and ALL_COLUMN_PROPERTIES
 * must stay the same.
 */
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

public final class AdminSceneListBean_Table extends ModelAdapter<com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean.class, "id");

  public static final Property<String> meshName = new Property<String>(com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean.class, "meshName");

  public static final Property<Integer> sceneId = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean.class, "sceneId");

  public static final Property<String> SceneName = new Property<String>(com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean.class, "SceneName");

  /**
   * Same order as the columns in getCompiledStatementQuery and the CREATE statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,meshName,sceneId,SceneName};

  public AdminSceneListBean_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean> getModelClass() {
    return com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean.class;
  }

  @Override
  public final String getTableName() {
    return "`AdminSceneListBean`";
  }

  @Override
  public final com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean newInstance() {
    return new com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Wraps a bare name in backticks, so "meshName" and "`meshName`" both reach the same case; the
    // match is case-sensitive, so a name spelled "scenename" throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`meshName`": {
        return meshName;
      }
      case "`sceneId`": {
        return sceneId;
      }
      case "`SceneName`": {
        return SceneName;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean model, Number id) {
    // Receives the key the database assigned after an insert; intValue keeps only the low 32 bits
    // of a larger number.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean> createSingleModelSaver() {
    // This saver relies on getAutoIncrementingId and updateAutoIncrement to decide how to insert
    // and to write the new key back to the model.
    return new AutoIncrementModelSaver<com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean model) {
    // id is left out so the AUTOINCREMENT column picks the key; a null meshName or SceneName is
    // put as null and the column stays NULL.
    values.put("`meshName`", (model.meshName != null ? model.meshName : null));
    values.put("`sceneId`", model.sceneId);
    values.put("`SceneName`", (model.SceneName != null ? model.SceneName : null));
  }

  @Override
  public final void bindToContentValues(ContentValues values, com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean model) {
    // Puts id ahead of the other three columns, for writes that must carry the model's existing
    // key.
    values.put("`id`", model.id);
    bindToInsertValues(values,  model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean model, int start) {
    // start shifts every index: with start 0 the three values fill ?s 1 to 3 of
    // getInsertStatementQuery; with start 1 they fill 2 to 4 of getCompiledStatementQuery, after
    // id.
    statement.bindStringOrNull(1 + start, model.meshName != null ? model.meshName : null);
    statement.bindLong(2 + start, model.sceneId);
    statement.bindStringOrNull(3 + start, model.SceneName != null ? model.SceneName : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean model) {
    // Fills getCompiledStatementQuery, with id at index 1 and the rest offset by one.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement,  model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean model) {
    // Index 1 is the SET value for id and index 5 the WHERE key. Both take model.id, so an update
    // never changes a row's key and touches only the row with the same id.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.meshName != null ? model.meshName : null);
    statement.bindLong(3, model.sceneId);
    statement.bindStringOrNull(4, model.SceneName != null ? model.SceneName : null);
    statement.bindLong(5, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean model) {
    // Binds the single ? of getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `AdminSceneListBean`(`meshName`,`sceneId`,`SceneName`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AdminSceneListBean`(`id`,`meshName`,`sceneId`,`SceneName`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `AdminSceneListBean` SET `id`=?,`meshName`=?,`sceneId`=?,`SceneName`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AdminSceneListBean` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // With AUTOINCREMENT, SQLite does not reuse the key of a deleted row; the other columns have
    // no NOT NULL constraint or default.
    return "CREATE TABLE IF NOT EXISTS `AdminSceneListBean`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `meshName` TEXT, `sceneId` INTEGER, `SceneName` TEXT)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean model) {
    // Columns are read by name, so the cursor's column order does not matter; a missing or NULL
    // column falls back to a default instead of throwing.
    model.id = cursor.getIntOrDefault("id");
    model.meshName = cursor.getStringOrDefault("meshName");
    model.sceneId = cursor.getIntOrDefault("sceneId");
    model.SceneName = cursor.getStringOrDefault("SceneName");
  }

  @Override
  public final boolean exists(com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean model, DatabaseWrapper wrapper) {
    // Returns false on id <= 0 without a query, so a model never saved (id still 0) counts as
    // absent; otherwise it checks for a row matching getPrimaryConditionClause.
    return model.id > 0 && SQLite.selectCountOf()
    .from(com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean model) {
    // Builds the condition `id` = model.id, the only key used for matching rows.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
