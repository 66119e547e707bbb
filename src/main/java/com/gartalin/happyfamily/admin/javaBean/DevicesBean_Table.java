/*
 * Maps DevicesBean objects to and from the DevicesBean SQLite table for DBFlow. Property constants
 * describe the four columns for queries, the bind methods write model fields into ContentValues or
 * statement slots in the order of the matching SQL string, and loadFromCursor fills a model from a
 * row. The id column is an autoincrement primary key: the plain insert omits it,
 * updateAutoIncrement stores the assigned key, and the update, delete and exists paths all match
 * rows by it.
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

/**
 * 描述:DevicesBean表
 */

public final class DevicesBean_Table extends ModelAdapter<DevicesBean> {

  public static final Property<Integer> id = new Property<Integer>(DevicesBean.class, "id");

  public static final Property<String> meshName = new Property<String>(DevicesBean.class, "meshName");

  public static final Property<Integer> meshAddress = new Property<Integer>(DevicesBean.class, "meshAddress");

  public static final Property<String> AdminSceneJson = new Property<String>(DevicesBean.class, "AdminSceneJson");

  /**
   * Column order here matches getCompiledStatementQuery; the same array is returned by
   * getAllColumnProperties on every call.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,meshName,meshAddress,AdminSceneJson};

  public DevicesBean_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DevicesBean> getModelClass() {
    return DevicesBean.class;
  }

  @Override
  public final String getTableName() {
    return "`DevicesBean`";
  }

  @Override
  public final DevicesBean newInstance() {
    return new DevicesBean();
  }

  /**
   * Quoting lets callers pass meshName or `meshName` alike; any other name throws
   * IllegalArgumentException.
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
      case "`meshAddress`": {
        return meshAddress;
      }
      case "`AdminSceneJson`": {
        return AdminSceneJson;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * The key arrives as a Number and is narrowed to int for the model's id field.
   */
  @Override
  public final void updateAutoIncrement(DevicesBean model, Number id) {
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(DevicesBean model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<DevicesBean> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * The three non-key columns; a null meshName or AdminSceneJson is stored as SQL NULL, while
   * meshAddress is an int and always has a value.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, DevicesBean model) {
    values.put("`meshName`", model.meshName != null ? model.meshName : null);
    values.put("`meshAddress`", model.meshAddress);
    values.put("`AdminSceneJson`", model.AdminSceneJson != null ? model.AdminSceneJson : null);
  }

  /**
   * Puts id first, then the insert values, giving all four columns.
   */
  @Override
  public final void bindToContentValues(ContentValues values, DevicesBean model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * With start 0 the three values fill the placeholders of getInsertStatementQuery;
   * bindToStatement passes 1 so they take slots 2 to 4 behind id.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DevicesBean model,
      int start) {
    statement.bindStringOrNull(1 + start, model.meshName != null ? model.meshName : null);
    statement.bindLong(2 + start, model.meshAddress);
    statement.bindStringOrNull(3 + start, model.AdminSceneJson != null ? model.AdminSceneJson : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DevicesBean model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Slots 1 to 4 follow the SET list and slot 5 is the WHERE key; binding model.id to both means
   * an update for id 3 writes id 3 back into the row it selects.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DevicesBean model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.meshName != null ? model.meshName : null);
    statement.bindLong(3, model.meshAddress);
    statement.bindStringOrNull(4, model.AdminSceneJson != null ? model.AdminSceneJson : null);
    statement.bindLong(5, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DevicesBean model) {
    statement.bindLong(1, model.id);
  }

  /**
   * Omits id so SQLite picks the next key; the compiled variant supplies id explicitly in slot 1.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `DevicesBean`(`meshName`,`meshAddress`,`AdminSceneJson`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DevicesBean`(`id`,`meshName`,`meshAddress`,`AdminSceneJson`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DevicesBean` SET `id`=?,`meshName`=?,`meshAddress`=?,`AdminSceneJson`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DevicesBean` WHERE `id`=?";
  }

  /**
   * IF NOT EXISTS lets this run on a database that already has the table without failing.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `DevicesBean`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `meshName` TEXT, `meshAddress` INTEGER, `AdminSceneJson` TEXT)";
  }

  /**
   * Each read uses an OrDefault getter, so a column missing from the projection or holding NULL
   * gives a default value rather than an exception.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, DevicesBean model) {
    model.id = cursor.getIntOrDefault("id");
    model.meshName = cursor.getStringOrDefault("meshName");
    model.meshAddress = cursor.getIntOrDefault("meshAddress");
    model.AdminSceneJson = cursor.getStringOrDefault("AdminSceneJson");
  }

  /**
   * Only a positive id triggers the count query; id 0 or below returns false straight away.
   */
  @Override
  public final boolean exists(DevicesBean model, DatabaseWrapper wrapper) {
    return model.id > 0 && SQLite.selectCountOf()
    .from(DevicesBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * One equality on id, the primary key, shared by exists and any caller needing the row match.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(DevicesBean model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
