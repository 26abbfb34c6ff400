// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps one model class to its table. The generated *_Table classes fill in the abstract methods;
 * save, insert and update are built on them.
 */
public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    @SuppressWarnings("rawtypes")
    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    /** The backticked table name. */
    public abstract String getTableName();

    public abstract T newInstance();

    public abstract void bindToInsertValues(ContentValues values, T model);

    /** The values written by update; by default the insert values. */
    public void bindToContentValues(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    /** Binds the parameters of getInsertStatementQuery(), shifted by start. */
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    /** Binds the parameters of getCompiledStatementQuery(). */
    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    /** The condition that finds this model's row. */
    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract String getCompiledStatementQuery();

    /** The INSERT used by insert(); by default getCompiledStatementQuery(). */
    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public abstract String getCreationQuery();

    /** Writes the row id of a new row back onto the model; nothing by default. */
    public void updateAutoIncrement(T model, Number id) {
    }

    public Number getAutoIncrementingId(T model) {
        return null;
    }

    public String getAutoIncrementingColumnName() {
        return null;
    }

    public boolean exists(T model) {
        return exists(model, databaseDefinition.getWritableDatabase());
    }

    /** Updates the model's row when it exists, else inserts it. */
    public boolean save(T model) {
        if (exists(model)) {
            return update(model);
        }
        return insert(model) > -1;
    }

    /** Inserts a new row and returns its row id (-1 on failure). */
    public long insert(T model) {
        DatabaseStatement statement = databaseDefinition.getWritableDatabase()
                .compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) {
                updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    /** Writes the model over the row found by its primary condition; false when none changed. */
    public boolean update(T model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        StringBuilder sql = new StringBuilder("UPDATE ").append(getTableName()).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (String column : values.keySet()) {
            if (!args.isEmpty()) {
                sql.append(',');
            }
            sql.append(column).append(" = ?");
            args.add(values.get(column));
        }
        OperatorGroup condition = getPrimaryConditionClause(model);
        sql.append(" WHERE ").append(condition.getQuery());
        args.addAll(condition.getArgs());
        DatabaseStatement statement = databaseDefinition.getWritableDatabase()
                .compileStatement(sql.toString());
        try {
            statement.bindAll(args);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }
}
