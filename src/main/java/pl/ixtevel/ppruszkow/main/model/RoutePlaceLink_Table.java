/*
 * Maps RoutePlaceLink objects to and from the RoutePlaceLink SQLite table, which pairs a routeId
 * with a placeId under an auto-incremented id. The static Property fields name the columns for
 * queries, and getProperty resolves a column name to one of them. Writes bind fields either into
 * ContentValues or into positional statement slots, while loadFromCursor reads a row back into an
 * instance. The row id that SQLite assigns on insert is copied into the model through
 * updateAutoIncrement, and exists relies on that id being positive.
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

public final class RoutePlaceLink_Table extends ModelAdapter<RoutePlaceLink> {
  public static final Property<Integer> id = new Property<Integer>(RoutePlaceLink.class, "id");

  public static final Property<Integer> routeId = new Property<Integer>(RoutePlaceLink.class, "routeId");

  public static final Property<Integer> placeId = new Property<Integer>(RoutePlaceLink.class, "placeId");

  /**
   * Column order here matches the creation and compiled insert queries: id, routeId, placeId.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,routeId,placeId};

  public RoutePlaceLink_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RoutePlaceLink> getModelClass() {
    return RoutePlaceLink.class;
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both id and `id` reach the same backtick-quoted case.
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`":  {
        return id;
      }
      case "`routeId`":  {
        return routeId;
      }
      case "`placeId`":  {
        return placeId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(RoutePlaceLink model, Number id) {
    // Receives the row id produced by an insert, narrowed with intValue because the field is an
    // int.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(RoutePlaceLink model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `RoutePlaceLink`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`routeId` INTEGER,`placeId` INTEGER);";
  }

  @Override
  public final String getTableName() {
    return "`RoutePlaceLink`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, RoutePlaceLink model) {
      values.put("`routeId`", model.routeId);
      values.put("`placeId`", model.placeId);
  }

  @Override
  public final void bindToContentValues(ContentValues values, RoutePlaceLink model) {
      // Full-row variant: adds id, then reuses the insert columns.
      values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, RoutePlaceLink model, int start) {
    // Slots are offset by start; with start 0 this fills the two ? of getInsertStatementQuery.
    statement.bindLong(1 + start, model.routeId);
    statement.bindLong(2 + start, model.placeId);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, RoutePlaceLink model) {
    // Fills slot 1 with id and shifts the rest by one, so routeId goes to slot 2 and placeId to
    // slot 3, matching getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, RoutePlaceLink  model) {
      // A column absent from the cursor gives -1; both that and SQL NULL leave the field at 0, so
      // a missing id reads the same as an unsaved one.
      int index_id = cursor.getColumnIndex("id");
      if(index_id != -1 && !cursor.isNull(index_id)) {
        model.id = cursor.getInt(index_id);
      } else {
        model.id = 0;
      }

      int index_routeId = cursor.getColumnIndex("routeId");
      if(index_routeId != -1 && !cursor.isNull(index_routeId)) {
        model.routeId = cursor.getInt(index_routeId);
      } else {
        model.routeId = 0;
      }

      int index_placeId = cursor.getColumnIndex("placeId");
      if(index_placeId != -1 && !cursor.isNull(index_placeId)) {
        model.placeId = cursor.getInt(index_placeId);
      } else {
        model.placeId = 0;
      }
  }

  @Override
  public final boolean exists(RoutePlaceLink model, DatabaseWrapper wrapper) {
    // An id of 0 or less means the row was never inserted, so the count query is skipped and false
    // is returned.
    return model.id > 0 && SQLite.selectCountOf()
    .from(RoutePlaceLink.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RoutePlaceLink model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Rows are identified by id alone; routeId and placeId are not part of the key.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `RoutePlaceLink`(`routeId`,`placeId`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `RoutePlaceLink`(`id`,`routeId`,`placeId`) VALUES (?,?,?)";
  }

  @Override
  public final RoutePlaceLink newInstance() {
    return new RoutePlaceLink();
  }
}
