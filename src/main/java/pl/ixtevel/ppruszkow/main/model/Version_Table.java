/*
 * Maps Version objects to and from the `Version` SQLite table through DBFlow's ModelAdapter. The
 * three static properties name the columns. The bind methods copy model fields into ContentValues
 * or into a prepared insert statement, in the same id, version, lastUpdate order as
 * getCompiledStatementQuery. loadFromCursor copies a row back into a model. exists and
 * getPrimaryConditionClause both match rows on id alone.
 */
package pl.ixtevel.ppruszkow.main.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class Version_Table extends ModelAdapter<Version> {
  public static final Property<Integer> id = new Property<Integer>(Version.class, "id");

  public static final Property<Integer> version = new Property<Integer>(Version.class, "version");

  public static final Property<String> lastUpdate = new Property<String>(Version.class, "lastUpdate");

  public Version_Table(DatabaseHolder conversionHolder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Version> getModelClass() {
    return Version.class;
  }

  @Override
  public final Property getProperty(String name) {
    // The name is wrapped in backticks when needed, so "id" and "`id`" both resolve to the same
    // property; any unknown column name throws instead of returning null.
    final String quote = QueryBuilder.quoteIfNeeded(name);

    switch (quote) {
      case "`id`": {
        return id;
      }
      case "`version`": {
        return version;
      }
      case "`lastUpdate`": {
        return lastUpdate;
      }

      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * The order here matches the columns and placeholders of the insert query and the creation
   * query.
   */
  public final static IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, version, lastUpdate};

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Version newInstance() {
    return new Version();
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Version model) {
    contentValues.put("`id`", model.id != null ? model.id : null);
    contentValues.put("`version`", model.version);
    contentValues.put("`lastUpdate`", model.lastUpdate != null ? model.lastUpdate : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Version model, int start) {
    // Statement indexes are 1-based and shifted by start; with start 0, id binds at 1, version at
    // 2 and lastUpdate at 3, matching the three ? placeholders.
    if (model.id != null) {
      statement.bindLong(1 + start, model.id);
    } else {
      statement.bindNull(1 + start);
    }
    // Unlike id and lastUpdate, version has no null branch and is always bound as a number.
    statement.bindLong(2 + start, model.version);
    if (model.lastUpdate != null) {
      statement.bindString(3 + start, model.lastUpdate);
    } else {
      statement.bindNull(3 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Version model) {
    // Binds with offset 0, so a plain statement gets the same positions as the insert statement.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Version model) {
    // Columns are looked up by unquoted name. A column missing from the cursor (-1) or holding SQL
    // NULL leaves id null, version 0 and lastUpdate null, so a query that selects only some
    // columns still loads.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getInt(index_id);
    } else {
      model.id = null;
    }
    int index_version = cursor.getColumnIndex("version");
    if (index_version != -1 && !cursor.isNull(index_version)) {
      model.version = cursor.getInt(index_version);
    } else {
      model.version = 0;
    }
    int index_lastUpdate = cursor.getColumnIndex("lastUpdate");
    if (index_lastUpdate != -1 && !cursor.isNull(index_lastUpdate)) {
      model.lastUpdate = cursor.getString(index_lastUpdate);
    } else {
      model.lastUpdate = null;
    }
  }

  @Override
  public final boolean exists(Version model, DatabaseWrapper wrapper) {
    // Runs a count query filtered by the model's id and reports whether it finds matching data.
    return SQLite.selectCountOf()
    .from(Version.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Version model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only id forms the key, so two models that differ only in version or lastUpdate match the
    // same row.
    clause.and(id.eq((Integer)model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Version`(`id`,`version`,`lastUpdate`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation harmless; id is declared as the table's primary key.
    return "CREATE TABLE IF NOT EXISTS `Version`(`id` INTEGER,`version` INTEGER,`lastUpdate` TEXT, PRIMARY KEY(`id`));";
  }

  @Override
  public final String getTableName() {
    return "`Version`";
  }
}
