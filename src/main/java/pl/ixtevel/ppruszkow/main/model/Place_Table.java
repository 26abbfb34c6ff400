/*
 * Maps Place objects to and from the `Place` SQLite table through DBFlow's ModelAdapter. The
 * static Property fields name the thirteen columns for typed queries. The same column order runs
 * through ALL_COLUMN_PROPERTIES, the insert SQL and the bind indexes, so the three must change
 * together. Writes go through bindToInsertStatement or bindToInsertValues and reads through
 * loadFromCursor, while exists and getPrimaryConditionClause match rows on placeId alone, the
 * table's primary key.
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

public final class Place_Table extends ModelAdapter<Place> {
  /**
   * Each Property names one column of the Place model; these build typed where clauses and are
   * what getProperty returns.
   */
  public static final Property<Double> lng = new Property<Double>(Place.class, "lng");

  public static final Property<String> address = new Property<String>(Place.class, "address");

  public static final Property<Integer> category = new Property<Integer>(Place.class, "category");

  public static final Property<String> shortDesc = new Property<String>(Place.class, "shortDesc");

  public static final Property<String> color = new Property<String>(Place.class, "color");

  /**
   * placeId is the primary key in getCreationQuery and the only column getPrimaryConditionClause
   * matches on; Places.getPlace and Route.loadLinkPlaces also query by it.
   */
  public static final Property<Integer> placeId = new Property<Integer>(Place.class, "placeId");

  public static final Property<String> desc = new Property<String>(Place.class, "desc");

  public static final Property<Double> lat = new Property<Double>(Place.class, "lat");

  public static final Property<String> name = new Property<String>(Place.class, "name");

  public static final Property<String> photoUrl = new Property<String>(Place.class, "photoUrl");

  public static final Property<String> photoThumb = new Property<String>(Place.class, "photoThumb");

  /**
   * The two visited flags are booleans in Java but are stored as INTEGER 1 or 0, as
   * bindToInsertValues and loadFromCursor show.
   */
  public static final Property<Boolean> isTeamVisited = new Property<Boolean>(Place.class, "isTeamVisited");

  public static final Property<Boolean> isVisited = new Property<Boolean>(Place.class, "isVisited");

  /**
   * This order matches the column list in getCompiledStatementQuery and the bind indexes 1 to 13
   * in bindToInsertStatement; getAllColumnProperties returns this same array instance, so every
   * caller shares it.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {lng,address,category,shortDesc,color,placeId,desc,lat,name,photoUrl,photoThumb,isTeamVisited,isVisited};

  @Override
  public final Class<Place> getModelClass() {
    return Place.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is backtick-quoted first, so both lng and `lng` reach the same case; any other
    // name, including a column of another table, throws IllegalArgumentException.
    String $ = QueryBuilder.quoteIfNeeded(columnName);
    switch($) {
      case "`lng`": {
        return lng;
      }
      case "`address`": {
        return address;
      }
      case "`category`": {
        return category;
      }
      case "`shortDesc`": {
        return shortDesc;
      }
      case "`color`": {
        return color;
      }
      case "`placeId`": {
        return placeId;
      }
      case "`desc`": {
        return desc;
      }
      case "`lat`": {
        return lat;
      }
      case "`name`": {
        return name;
      }
      case "`photoUrl`": {
        return photoUrl;
      }
      case "`photoThumb`": {
        return photoThumb;
      }
      case "`isTeamVisited`": {
        return isTeamVisited;
      }
      case "`isVisited`": {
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

  /**
   * The holder argument is not used; only the database definition is passed to ModelAdapter.
   */
  public Place_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final String getTableName() {
    // Returned with backticks, matching the quoting in the insert and creation SQL.
    return "`Place`";
  }

  @Override
  public final Place newInstance() {
    return new Place();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Place model) {
    // Keys are the quoted column names, and a null boxed field is stored as SQL NULL because the
    // ternary passes null through unchanged.
    values.put("`lng`", model.lng != null ? model.lng : null);
    values.put("`address`", model.address != null ? model.address : null);
    values.put("`category`", model.category != null ? model.category : null);
    values.put("`shortDesc`", model.shortDesc != null ? model.shortDesc : null);
    values.put("`color`", model.color != null ? model.color : null);
    values.put("`placeId`", model.placeId != null ? model.placeId : null);
    values.put("`desc`", model.desc != null ? model.desc : null);
    values.put("`lat`", model.lat != null ? model.lat : null);
    values.put("`name`", model.name != null ? model.name : null);
    values.put("`photoUrl`", model.photoUrl != null ? model.photoUrl : null);
    values.put("`photoThumb`", model.photoThumb != null ? model.photoThumb : null);
    // These booleans are primitive, so they are never null and are stored as 1 for true and 0 for
    // false.
    values.put("`isTeamVisited`", model.isTeamVisited ? 1 : 0);
    values.put("`isVisited`", model.isVisited ? 1 : 0);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Place model, int start) {
    // Indexes are 1-based and shifted by start: with start 0, lng binds at 1 and isVisited at 13,
    // matching the thirteen placeholders in getCompiledStatementQuery, and with start 2 they move
    // to 3 and 15. A null boxed field binds NULL rather than being skipped, so later indexes never
    // shift.
    if (model.lng != null) {
      statement.bindDouble(1 + start, model.lng);
    } else {
      statement.bindNull(1 + start);
    }
    if (model.address != null) {
      statement.bindString(2 + start, model.address);
    } else {
      statement.bindNull(2 + start);
    }
    if (model.category != null) {
      // Integer fields bind as long and Double fields as double, matching the INTEGER and REAL
      // column types.
      statement.bindLong(3 + start, model.category);
    } else {
      statement.bindNull(3 + start);
    }
    if (model.shortDesc != null) {
      statement.bindString(4 + start, model.shortDesc);
    } else {
      statement.bindNull(4 + start);
    }
    if (model.color != null) {
      statement.bindString(5 + start, model.color);
    } else {
      statement.bindNull(5 + start);
    }
    if (model.placeId != null) {
      statement.bindLong(6 + start, model.placeId);
    } else {
      statement.bindNull(6 + start);
    }
    if (model.desc != null) {
      statement.bindString(7 + start, model.desc);
    } else {
      statement.bindNull(7 + start);
    }
    if (model.lat != null) {
      statement.bindDouble(8 + start, model.lat);
    } else {
      statement.bindNull(8 + start);
    }
    if (model.name != null) {
      statement.bindString(9 + start, model.name);
    } else {
      statement.bindNull(9 + start);
    }
    if (model.photoUrl != null) {
      statement.bindString(10 + start, model.photoUrl);
    } else {
      statement.bindNull(10 + start);
    }
    if (model.photoThumb != null) {
      statement.bindString(11 + start, model.photoThumb);
    } else {
      statement.bindNull(11 + start);
    }
    // Same 1 and 0 encoding as bindToInsertValues.
    statement.bindLong(12 + start, model.isTeamVisited ? 1 : 0);
    statement.bindLong(13 + start, model.isVisited ? 1 : 0);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Place model) {
    // Binds the full row with no offset, so indexes run 1 to 13.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Place model) {
    // Columns are looked up by unquoted name. A column absent from the cursor (index -1) or
    // holding NULL sets the field to null, so every field is overwritten and a reused model keeps
    // nothing from an earlier row.
    int index_lng = cursor.getColumnIndex("lng");
    if(index_lng != -1 && !cursor.isNull(index_lng)) {
      model.lng = cursor.getDouble(index_lng);
    }
    else {
      model.lng = null;
    }
    int index_address = cursor.getColumnIndex("address");
    if(index_address != -1 && !cursor.isNull(index_address)) {
      model.address = cursor.getString(index_address);
    }
    else {
      model.address = null;
    }
    int index_category = cursor.getColumnIndex("category");
    if(index_category != -1 && !cursor.isNull(index_category)) {
      model.category = cursor.getInt(index_category);
    }
    else {
      model.category = null;
    }
    int index_shortDesc = cursor.getColumnIndex("shortDesc");
    if(index_shortDesc != -1 && !cursor.isNull(index_shortDesc)) {
      model.shortDesc = cursor.getString(index_shortDesc);
    }
    else {
      model.shortDesc = null;
    }
    int index_color = cursor.getColumnIndex("color");
    if(index_color != -1 && !cursor.isNull(index_color)) {
      model.color = cursor.getString(index_color);
    }
    else {
      model.color = null;
    }
    int index_placeId = cursor.getColumnIndex("placeId");
    if(index_placeId != -1 && !cursor.isNull(index_placeId)) {
      model.placeId = cursor.getInt(index_placeId);
    }
    else {
      model.placeId = null;
    }
    int index_desc = cursor.getColumnIndex("desc");
    if(index_desc != -1 && !cursor.isNull(index_desc)) {
      model.desc = cursor.getString(index_desc);
    }
    else {
      model.desc = null;
    }
    int index_lat = cursor.getColumnIndex("lat");
    if(index_lat != -1 && !cursor.isNull(index_lat)) {
      model.lat = cursor.getDouble(index_lat);
    }
    else {
      model.lat = null;
    }
    int index_name = cursor.getColumnIndex("name");
    if(index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    }
    else {
      model.name = null;
    }
    int index_photoUrl = cursor.getColumnIndex("photoUrl");
    if(index_photoUrl != -1 && !cursor.isNull(index_photoUrl)) {
      model.photoUrl = cursor.getString(index_photoUrl);
    }
    else {
      model.photoUrl = null;
    }
    int index_photoThumb = cursor.getColumnIndex("photoThumb");
    if(index_photoThumb != -1 && !cursor.isNull(index_photoThumb)) {
      model.photoThumb = cursor.getString(index_photoThumb);
    }
    else {
      model.photoThumb = null;
    }
    int index_isTeamVisited = cursor.getColumnIndex("isTeamVisited");
    if(index_isTeamVisited != -1 && !cursor.isNull(index_isTeamVisited)) {
      // Only a stored 1 reads as true; 0 or any other integer reads false, and a missing or NULL
      // column gives false because the field is a primitive.
      model.isTeamVisited = cursor.getInt(index_isTeamVisited) == 1;
    }
    else {
      model.isTeamVisited = false;
    }
    int index_isVisited = cursor.getColumnIndex("isVisited");
    if(index_isVisited != -1 && !cursor.isNull(index_isVisited)) {
      model.isVisited = cursor.getInt(index_isVisited) == 1;
    }
    else {
      model.isVisited = false;
    }
  }

  @Override
  public final boolean exists(Place model, DatabaseWrapper wrapper) {
    // Counts rows matching the primary clause, so this is true when some row already has the
    // model's placeId.
    return SQLite.selectCountOf()
    .from(Place.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Place model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only placeId forms the key, so two Places with equal placeId but different other fields
    // address the same row.
    clause.and(placeId.eq(model.placeId));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The column order here fixes the bind indexes used in bindToInsertStatement.
    return "INSERT INTO `Place`(`lng`,`address`,`category`,`shortDesc`,`color`,`placeId`,`desc`,`lat`,`name`,`photoUrl`,`photoThumb`,`isTeamVisited`,`isVisited`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run on an existing database without error. Booleans are INTEGER and
    // coordinates REAL, and placeId is the primary key, so this plain INSERT fails on a second row
    // with the same id.
    return "CREATE TABLE IF NOT EXISTS `Place`(`lng` REAL,`address` TEXT,`category` INTEGER,`shortDesc` TEXT,`color` TEXT,`placeId` INTEGER,`desc` TEXT,`lat` REAL,`name` TEXT,`photoUrl` TEXT,`photoThumb` TEXT,`isTeamVisited` INTEGER,`isVisited` INTEGER, PRIMARY KEY(`placeId`));";
  }
}
