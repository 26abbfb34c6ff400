/*
 * Maps Route objects to the Route SQLite table, keyed by a routeId that the model supplies rather
 * than one the database generates. Each Property field names a column for query building, and
 * getProperty turns a column name into that field. Every column is nullable in the model, so the
 * binding methods write SQL NULL for a null field, and loadFromCursor sets a field back to null
 * for a NULL or absent column. Insert and update both bind all five columns in the order title,
 * distance, color, desc, routeId.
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

public final class Route_Table extends ModelAdapter<Route> {
  public static final Property<String> title = new Property<String>(Route.class, "title");

  public static final Property<Double> distance = new Property<Double>(Route.class, "distance");

  public static final Property<String> color = new Property<String>(Route.class, "color");

  public static final Property<String> desc = new Property<String>(Route.class, "desc");

  public static final Property<Integer> routeId = new Property<Integer>(Route.class, "routeId");

  /**
   * Same order as the CREATE TABLE and insert query columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{title,distance,color,desc,routeId};

  public Route_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Route> getModelClass() {
    return Route.class;
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first makes routeId and `routeId` resolve alike; any other name throws.
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`title`":  {
        return title;
      }
      case "`distance`":  {
        return distance;
      }
      case "`color`":  {
        return color;
      }
      case "`desc`":  {
        return desc;
      }
      case "`routeId`":  {
        return routeId;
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
    // routeId is the declared primary key with no AUTOINCREMENT, so inserts must carry a routeId.
    return "CREATE TABLE IF NOT EXISTS `Route`(`title` TEXT,`distance` REAL,`color` TEXT,`desc` TEXT,`routeId` INTEGER, PRIMARY KEY(`routeId`));";
  }

  @Override
  public final String getTableName() {
    return "`Route`";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Route model) {
      // The null checks pass each field through unchanged, so a null field is stored as NULL.
      values.put("`title`", model.title != null ? model.title : null);
      values.put("`distance`", model.distance != null ? model.distance : null);
      values.put("`color`", model.color != null ? model.color : null);
      values.put("`desc`", model.desc != null ? model.desc : null);
      values.put("`routeId`", model.routeId != null ? model.routeId : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Route model, int start) {
    // Each column uses a typed bind when set and bindNull otherwise; start shifts every slot, so
    // with start 0 title fills slot 1 and routeId fills slot 5.
    if (model.title != null) {
      statement.bindString(1 + start, model.title);
    } else {
      statement.bindNull(1 + start);
    }
    if (model.distance != null) {
      statement.bindDouble(2 + start, model.distance);
    } else {
      statement.bindNull(2 + start);
    }
    if (model.color != null) {
      statement.bindString(3 + start, model.color);
    } else {
      statement.bindNull(3 + start);
    }
    if (model.desc != null) {
      statement.bindString(4 + start, model.desc);
    } else {
      statement.bindNull(4 + start);
    }
    if (model.routeId != null) {
      // The Integer key is widened to long for bindLong.
      statement.bindLong(5 + start, model.routeId);
    } else {
      statement.bindNull(5 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Route model) {
    // Offset 0 because the compiled query has no extra leading id slot: its five ? line up with
    // the insert slots directly.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Route  model) {
      // A column missing from the cursor gives index -1 and is treated like SQL NULL, leaving the
      // field null.
      int index_title = cursor.getColumnIndex("title");
      if(index_title != -1 && !cursor.isNull(index_title)) {
        model.title = cursor.getString(index_title);
      } else {
        model.title = null;
      }

      int index_distance = cursor.getColumnIndex("distance");
      if(index_distance != -1 && !cursor.isNull(index_distance)) {
        // The REAL column is read as a double and boxed into the Double field.
        model.distance = cursor.getDouble(index_distance);
      } else {
        model.distance = null;
      }

      int index_color = cursor.getColumnIndex("color");
      if(index_color != -1 && !cursor.isNull(index_color)) {
        model.color = cursor.getString(index_color);
      } else {
        model.color = null;
      }

      int index_desc = cursor.getColumnIndex("desc");
      if(index_desc != -1 && !cursor.isNull(index_desc)) {
        model.desc = cursor.getString(index_desc);
      } else {
        model.desc = null;
      }

      int index_routeId = cursor.getColumnIndex("routeId");
      if(index_routeId != -1 && !cursor.isNull(index_routeId)) {
        model.routeId = cursor.getInt(index_routeId);
      } else {
        model.routeId = null;
      }
  }

  @Override
  public final boolean exists(Route model, DatabaseWrapper wrapper) {
    // Runs the count query on every call, with no local check on routeId first.
    return SQLite.selectCountOf()
    .from(Route.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Route model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Identity is routeId only; two Routes with the same routeId are the same row.
    clause.and(routeId.eq(model.routeId));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Route`(`title`,`distance`,`color`,`desc`,`routeId`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final Route newInstance() {
    return new Route();
  }
}
