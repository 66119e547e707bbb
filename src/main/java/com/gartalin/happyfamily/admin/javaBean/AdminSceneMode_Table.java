/*
 * Maps AdminSceneMode onto the `AdminSceneMode` SQLite table for DBFlow's ModelAdapter base class.
 * It supplies the table's SQL, binds the fifteen fields to statement indexes and ContentValues,
 * reads rows back from a cursor, and matches every update, delete and existence check on the
 * auto-incremented id. The two boolean fields are written as integers 1 or 0 and read back through
 * explicit checks for a missing or NULL column. Insert binding comes in two forms: one leaves id
 * out so the database assigns it, the other puts id first and shifts every other index by one.
 * Placeholders are filled by position, so the column order in the queries, bind methods and
 * ALL_COLUMN_PROPERTIES must stay the same.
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

public final class AdminSceneMode_Table extends ModelAdapter<com.gartalin.happyfamily.admin.javaBean.AdminSceneMode> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "id");

  public static final Property<Integer> mode = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "mode");

  /**
   * && power 开/关
   */
  public static final Property<Boolean> power = new Property<Boolean>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "power");

  /**
   * Stored as an INTEGER holding 1 or 0, like power.
   */
  public static final Property<Boolean> isExitScene = new Property<Boolean>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "isExitScene");

  public static final Property<Integer> position = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "position");

  public static final Property<Integer> r = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "r");

  public static final Property<Integer> g = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "g");

  public static final Property<Integer> b = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "b");

  public static final Property<Integer> y = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "y");

  public static final Property<Integer> w = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "w");

  public static final Property<Integer> mask = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "mask");

  public static final Property<Integer> hz = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "hz");

  public static final Property<Integer> times = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "times");

  public static final Property<Integer> speed = new Property<Integer>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "speed");

  public static final Property<String> modeString = new Property<String>(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class, "modeString");

  /**
   * Fifteen properties in the same order as the columns of getCompiledStatementQuery and the
   * CREATE statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,mode,power,isExitScene,position,r,g,b,y,w,mask,hz,times,speed,modeString};

  public AdminSceneMode_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<com.gartalin.happyfamily.admin.javaBean.AdminSceneMode> getModelClass() {
    return com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class;
  }

  @Override
  public final String getTableName() {
    return "`AdminSceneMode`";
  }

  @Override
  public final com.gartalin.happyfamily.admin.javaBean.AdminSceneMode newInstance() {
    return new com.gartalin.happyfamily.admin.javaBean.AdminSceneMode();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Wraps a bare name in backticks, so "hz" and "`hz`" both reach the same case; matching is
    // case-sensitive, and any unknown name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`mode`": {
        return mode;
      }
      case "`power`": {
        return power;
      }
      case "`isExitScene`": {
        return isExitScene;
      }
      case "`position`": {
        return position;
      }
      case "`r`": {
        return r;
      }
      case "`g`": {
        return g;
      }
      case "`b`": {
        return b;
      }
      case "`y`": {
        return y;
      }
      case "`w`": {
        return w;
      }
      case "`mask`": {
        return mask;
      }
      case "`hz`": {
        return hz;
      }
      case "`times`": {
        return times;
      }
      case "`speed`": {
        return speed;
      }
      case "`modeString`": {
        return modeString;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode model, Number id) {
    // Receives the key the database assigned after an insert; intValue keeps only the low 32 bits
    // of a larger number.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<com.gartalin.happyfamily.admin.javaBean.AdminSceneMode> createSingleModelSaver() {
    // This saver relies on getAutoIncrementingId and updateAutoIncrement to decide how to insert
    // and to write the new key back to the model.
    return new AutoIncrementModelSaver<com.gartalin.happyfamily.admin.javaBean.AdminSceneMode>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, com.gartalin.happyfamily.admin.javaBean.AdminSceneMode model) {
    // id is left out so the AUTOINCREMENT column picks the key. Each boolean is put as 1 or 0
    // because its column is INTEGER, and a null modeString is put as null so the column stays
    // NULL.
    values.put("`mode`", model.mode);
    values.put("`power`", model.power ? 1 : 0);
    values.put("`isExitScene`", model.isExitScene ? 1 : 0);
    values.put("`position`", model.position);
    values.put("`r`", model.r);
    values.put("`g`", model.g);
    values.put("`b`", model.b);
    values.put("`y`", model.y);
    values.put("`w`", model.w);
    values.put("`mask`", model.mask);
    values.put("`hz`", model.hz);
    values.put("`times`", model.times);
    values.put("`speed`", model.speed);
    values.put("`modeString`", (model.modeString != null ? model.modeString : null));
  }

  @Override
  public final void bindToContentValues(ContentValues values, com.gartalin.happyfamily.admin.javaBean.AdminSceneMode model) {
    // Puts id ahead of the other fourteen columns, for writes that must carry the model's existing
    // key.
    values.put("`id`", model.id);
    bindToInsertValues(values,  model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, com.gartalin.happyfamily.admin.javaBean.AdminSceneMode model, int start) {
    // Fills indexes 1 + start through 14 + start. With start 0 they match the fourteen ?s of
    // getInsertStatementQuery; with start 1 they land on 2 to 15 of getCompiledStatementQuery,
    // after id at 1. Booleans are bound as 1L or 0L.
    statement.bindLong(1 + start, model.mode);
    statement.bindLong(2 + start, model.power ? 1L : 0L);
    statement.bindLong(3 + start, model.isExitScene ? 1L : 0L);
    statement.bindLong(4 + start, model.position);
    statement.bindLong(5 + start, model.r);
    statement.bindLong(6 + start, model.g);
    statement.bindLong(7 + start, model.b);
    statement.bindLong(8 + start, model.y);
    statement.bindLong(9 + start, model.w);
    statement.bindLong(10 + start, model.mask);
    statement.bindLong(11 + start, model.hz);
    statement.bindLong(12 + start, model.times);
    statement.bindLong(13 + start, model.speed);
    statement.bindStringOrNull(14 + start, model.modeString != null ? model.modeString : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, com.gartalin.happyfamily.admin.javaBean.AdminSceneMode model) {
    // Fills getCompiledStatementQuery, with id at index 1 and the rest offset by one.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement,  model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, com.gartalin.happyfamily.admin.javaBean.AdminSceneMode model) {
    // id goes to index 1 for the SET list and again to index 16 for the WHERE key, matching the
    // sixteen ?s of getUpdateStatementQuery. An update therefore never changes a row's key.
    // Indexes 2 to 15 repeat the column order of bindToInsertStatement without its offset, so a
    // column added to one method must be added to the other.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.mode);
    statement.bindLong(3, model.power ? 1L : 0L);
    statement.bindLong(4, model.isExitScene ? 1L : 0L);
    statement.bindLong(5, model.position);
    statement.bindLong(6, model.r);
    statement.bindLong(7, model.g);
    statement.bindLong(8, model.b);
    statement.bindLong(9, model.y);
    statement.bindLong(10, model.w);
    statement.bindLong(11, model.mask);
    statement.bindLong(12, model.hz);
    statement.bindLong(13, model.times);
    statement.bindLong(14, model.speed);
    statement.bindStringOrNull(15, model.modeString != null ? model.modeString : null);
    statement.bindLong(16, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, com.gartalin.happyfamily.admin.javaBean.AdminSceneMode model) {
    // Binds the single ? of getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `AdminSceneMode`(`mode`,`power`,`isExitScene`,`position`,`r`,`g`,`b`,`y`,`w`,`mask`,`hz`,`times`,`speed`,`modeString`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AdminSceneMode`(`id`,`mode`,`power`,`isExitScene`,`position`,`r`,`g`,`b`,`y`,`w`,`mask`,`hz`,`times`,`speed`,`modeString`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `AdminSceneMode` SET `id`=?,`mode`=?,`power`=?,`isExitScene`=?,`position`=?,`r`=?,`g`=?,`b`=?,`y`=?,`w`=?,`mask`=?,`hz`=?,`times`=?,`speed`=?,`modeString`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AdminSceneMode` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // power and isExitScene are plain INTEGER columns holding the 0 or 1 written by the bind
    // methods. With AUTOINCREMENT, SQLite does not reuse the key of a deleted row.
    return "CREATE TABLE IF NOT EXISTS `AdminSceneMode`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mode` INTEGER, `power` INTEGER, `isExitScene` INTEGER, `position` INTEGER, `r` INTEGER, `g` INTEGER, `b` INTEGER, `y` INTEGER, `w` INTEGER, `mask` INTEGER, `hz` INTEGER, `times` INTEGER, `speed` INTEGER, `modeString` TEXT)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, com.gartalin.happyfamily.admin.javaBean.AdminSceneMode model) {
    // The int and string columns are read by name and fall back to a default when missing or NULL;
    // the two booleans are checked by hand below.
    model.id = cursor.getIntOrDefault("id");
    model.mode = cursor.getIntOrDefault("mode");
    // getColumnIndex gives -1 when the cursor lacks the column; that case and a NULL value both
    // set false instead of reading the value.
    int index_power = cursor.getColumnIndex("power");
    if(index_power != -1 && !cursor.isNull(index_power)) {
      model.power = cursor.getBoolean(index_power);
    } else {
      model.power = false;
    }
    int index_isExitScene = cursor.getColumnIndex("isExitScene");
    // The same fallback yields false even though a new AdminSceneMode starts with isExitScene
    // true, so a row with NULL here loads as false.
    if(index_isExitScene != -1 && !cursor.isNull(index_isExitScene)) {
      model.isExitScene = cursor.getBoolean(index_isExitScene);
    } else {
      model.isExitScene = false;
    }
    model.position = cursor.getIntOrDefault("position");
    model.r = cursor.getIntOrDefault("r");
    model.g = cursor.getIntOrDefault("g");
    model.b = cursor.getIntOrDefault("b");
    model.y = cursor.getIntOrDefault("y");
    model.w = cursor.getIntOrDefault("w");
    model.mask = cursor.getIntOrDefault("mask");
    model.hz = cursor.getIntOrDefault("hz");
    model.times = cursor.getIntOrDefault("times");
    model.speed = cursor.getIntOrDefault("speed");
    model.modeString = cursor.getStringOrDefault("modeString");
  }

  @Override
  public final boolean exists(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode model, DatabaseWrapper wrapper) {
    // Returns false on id <= 0 without a query, so a model never saved (id still 0) counts as
    // absent; otherwise it checks for a row matching getPrimaryConditionClause.
    return model.id > 0 && SQLite.selectCountOf()
    .from(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(com.gartalin.happyfamily.admin.javaBean.AdminSceneMode model) {
    // Builds the condition `id` = model.id, the only key used for matching rows.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
