/*
 * Maps Storage objects to the Storage SQLite table, keyed by placeId and holding the two visited
 * flags as INTEGER columns. The Property fields name the columns for queries, and getProperty
 * resolves a column name to one of them. The binding methods store true as 1 and false as 0, and
 * loadFromCursor turns those integers back into booleans. Insert and update bind the same three
 * slots in the order placeId, isTeamVisited, isVisited.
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

public final class Storage_Table extends ModelAdapter<Storage> {
  public static final Property<Integer> placeId = new Property<Integer>(Storage.class, "placeId");

  public static final Property<Boolean> isTeamVisited = new Property<Boolean>(Storage.class, "isTeamVisited");

  public static final Property<Boolean> isVisited = new Property<Boolean>(Storage.class, "isVisited");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{placeId,isTeamVisited,isVisited};

  public Storage_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Storage> getModelClass() {
    return Storage.class;
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets plain and backtick-quoted names match; unknown names throw
    // IllegalArgumentException.
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`placeId`":  {
        return placeId;
      }
      case "`isTeamVisited`":  {
        return isTeamVisited;
      }
      case "`isVisited`":  {
        return isVisited;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCreationQuery() {
    // placeId is the primary key with no AUTOINCREMENT, so the caller's value is the key.
    return "CREATE TABLE IF NOT EXISTS `Storage`(`placeId` INTEGER,`isTeamVisited` INTEGER,`isVisited` INTEGER, PRIMARY KEY(`placeId`));";
  }

  @Override
  public final String getTableName() {
    return "`Storage`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Storage model) {
      // A null placeId is stored as NULL; the boolean flags are never null and become 1 or 0.
      values.put("`placeId`", model.placeId != null ? model.placeId : null);
      values.put("`isTeamVisited`", model.isTeamVisited ? 1 : 0);
      values.put("`isVisited`", model.isVisited ? 1 : 0);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Storage model, int start) {
    // With start 0, placeId fills slot 1 and the flags fill slots 2 and 3, matching the three ? of
    // getCompiledStatementQuery.
    if (model.placeId != null) {
      statement.bindLong(1 + start, model.placeId);
    } else {
      statement.bindNull(1 + start);
    }
    statement.bindLong(2 + start, model.isTeamVisited ? 1L : 0L);
    statement.bindLong(3 + start, model.isVisited ? 1L : 0L);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Storage model) {
    // Offset 0 because the key column is already part of the insert slots.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Storage  model) {
      int index_placeId = cursor.getColumnIndex("placeId");
      if(index_placeId != -1 && !cursor.isNull(index_placeId)) {
        model.placeId = cursor.getInt(index_placeId);
      } else {
        model.placeId = null;
      }

      int index_isTeamVisited = cursor.getColumnIndex("isTeamVisited");
      if(index_isTeamVisited != -1 && !cursor.isNull(index_isTeamVisited)) {
        // Only a stored 1 reads as true; 0, 2 or any other integer reads as false.
        model.isTeamVisited = cursor.getInt(index_isTeamVisited) == 1;
      } else {
        // A NULL or absent column gives false, the same as the field's default.
        model.isTeamVisited = false;
      }

      int index_isVisited = cursor.getColumnIndex("isVisited");
      if(index_isVisited != -1 && !cursor.isNull(index_isVisited)) {
        model.isVisited = cursor.getInt(index_isVisited) == 1;
      } else {
        model.isVisited = false;
      }
  }

  @Override
  public final boolean exists(Storage model, DatabaseWrapper wrapper) {
    // Runs the count query on each call; no local check on placeId comes first.
    return SQLite.selectCountOf()
    .from(Storage.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Storage model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Identity is placeId only, so saving a second Storage with the same placeId targets the same
    // row.
    clause.and(placeId.eq(model.placeId));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Storage`(`placeId`,`isTeamVisited`,`isVisited`) VALUES (?,?,?)";
  }

  @Override
  public final Storage newInstance() {
    return new Storage();
  }
}
