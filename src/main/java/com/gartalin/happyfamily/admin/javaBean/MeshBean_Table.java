/*
 * Maps MeshBean objects to and from the MeshBean SQLite table for DBFlow. The three Property
 * constants serve query building, the bind methods copy fields into ContentValues or prepared
 * statement slots in the column order of each SQL string, and loadFromCursor fills a model from a
 * row. Rows are keyed by the autoincrement int id, which the plain insert omits and
 * updateAutoIncrement writes back.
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
 * 描述:MeshBean表
 */

public final class MeshBean_Table extends ModelAdapter<MeshBean> {

  public static final Property<Integer> id = new Property<Integer>(MeshBean.class, "id");

  public static final Property<String> meshName = new Property<String>(MeshBean.class, "meshName");

  public static final Property<String> pass = new Property<String>(MeshBean.class, "pass");

  /**
   * Order matches getCompiledStatementQuery; getAllColumnProperties hands out this same array.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,meshName,pass};

  public MeshBean_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MeshBean> getModelClass() {
    return MeshBean.class;
  }

  @Override
  public final String getTableName() {
    return "`MeshBean`";
  }

  @Override
  public final MeshBean newInstance() {
    return new MeshBean();
  }

  /**
   * After quoting, only `id`, `meshName` and `pass` match; anything else throws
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
      case "`pass`": {
        return pass;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Narrows the Number key to int before storing it in the model.
   */
  @Override
  public final void updateAutoIncrement(MeshBean model, Number id) {
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(MeshBean model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<MeshBean> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Writes the two text columns; a null field becomes SQL NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, MeshBean model) {
    values.put("`meshName`", model.meshName != null ? model.meshName : null);
    values.put("`pass`", model.pass != null ? model.pass : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, MeshBean model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * With start 0 the two values fill getInsertStatementQuery's placeholders; bindToStatement
   * passes 1 so they move to slots 2 and 3 after id.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MeshBean model, int start) {
    statement.bindStringOrNull(1 + start, model.meshName != null ? model.meshName : null);
    statement.bindStringOrNull(2 + start, model.pass != null ? model.pass : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, MeshBean model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Slot 4 is the WHERE key and slot 1 sets id; both take model.id, so for id 5 the row with id 5
   * keeps id 5.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, MeshBean model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.meshName != null ? model.meshName : null);
    statement.bindStringOrNull(3, model.pass != null ? model.pass : null);
    statement.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, MeshBean model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `MeshBean`(`meshName`,`pass`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `MeshBean`(`id`,`meshName`,`pass`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `MeshBean` SET `id`=?,`meshName`=?,`pass`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `MeshBean` WHERE `id`=?";
  }

  /**
   * id is INTEGER PRIMARY KEY AUTOINCREMENT, which the insert without id and the autoincrement
   * saver rely on.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `MeshBean`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `meshName` TEXT, `pass` TEXT)";
  }

  /**
   * OrDefault getters tolerate a missing or NULL column instead of throwing.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, MeshBean model) {
    model.id = cursor.getIntOrDefault("id");
    model.meshName = cursor.getStringOrDefault("meshName");
    model.pass = cursor.getStringOrDefault("pass");
  }

  /**
   * A model whose id is 0 or below is reported missing without any query.
   */
  @Override
  public final boolean exists(MeshBean model, DatabaseWrapper wrapper) {
    return model.id > 0 && SQLite.selectCountOf()
    .from(MeshBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Matches rows on id alone.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(MeshBean model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
