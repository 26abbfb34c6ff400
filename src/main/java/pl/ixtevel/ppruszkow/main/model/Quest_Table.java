/*
 * Maps Quest objects to and from the `Quest` SQLite table, which has three columns: desc, photo
 * and id, with id as the primary key. ALL_COLUMN_PROPERTIES, the insert SQL and the bind indexes
 * share one column order, so they must change together. exists and getPrimaryConditionClause match
 * on id alone.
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

public final class Quest_Table extends ModelAdapter<Quest> {
  public static final Property<String> desc = new Property<String>(Quest.class, "desc");

  public static final Property<String> photo = new Property<String>(Quest.class, "photo");

  public static final Property<Integer> id = new Property<Integer>(Quest.class, "id");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {desc,photo,id};

  @Override
  public final Class<Quest> getModelClass() {
    return Quest.class;
  }

  @Override
  public final Property getProperty(String name) {
    // The name is backtick-quoted before matching, so photo and `photo` both return photo; any
    // other name throws IllegalArgumentException.
    String $ = QueryBuilder.quoteIfNeeded(name);
    switch($) {
      case "`desc`": {
        return desc;
      }
      case "`photo`": {
        return photo;
      }
      case "`id`": {
        return id;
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
   * holder is not used; only the definition reaches ModelAdapter.
   */
  public Quest_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final String getTableName() {
    return "`Quest`";
  }

  @Override
  public final Quest newInstance() {
    return new Quest();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Quest model) {
    // A null field is stored as SQL NULL under the quoted column name.
    values.put("`desc`", model.desc != null ? model.desc : null);
    values.put("`photo`", model.photo != null ? model.photo : null);
    values.put("`id`", model.id != null ? model.id : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Quest model, int start) {
    // Indexes are 1-based plus start: with start 0, desc, photo and id bind at 1, 2 and 3,
    // matching the three placeholders of getCompiledStatementQuery. Nulls bind NULL, so later
    // indexes never shift.
    if (model.desc != null) {
      statement.bindString(1 + start, model.desc);
    } else {
      statement.bindNull(1 + start);
    }
    if (model.photo != null) {
      statement.bindString(2 + start, model.photo);
    } else {
      statement.bindNull(2 + start);
    }
    if (model.id != null) {
      statement.bindLong(3 + start, model.id);
    } else {
      statement.bindNull(3 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Quest model) {
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Quest model) {
    // An absent column (index -1) or a NULL value sets the field to null, so every field is
    // overwritten on each call.
    int index_desc = cursor.getColumnIndex("desc");
    if(index_desc != -1 && !cursor.isNull(index_desc)) {
      model.desc = cursor.getString(index_desc);
    }
    else {
      model.desc = null;
    }
    int index_photo = cursor.getColumnIndex("photo");
    if(index_photo != -1 && !cursor.isNull(index_photo)) {
      model.photo = cursor.getString(index_photo);
    }
    else {
      model.photo = null;
    }
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getInt(index_id);
    }
    else {
      model.id = null;
    }
  }

  @Override
  public final boolean exists(Quest model, DatabaseWrapper wrapper) {
    // True when some row already has this quest's id.
    return SQLite.selectCountOf()
    .from(Quest.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Quest model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only id forms the key, so quests with the same id address the same row.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Quest`(`desc`,`photo`,`id`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run on an existing database without error.
    return "CREATE TABLE IF NOT EXISTS `Quest`(`desc` TEXT,`photo` TEXT,`id` INTEGER, PRIMARY KEY(`id`));";
  }
}
