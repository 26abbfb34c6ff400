// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A query on one model's table, with an optional condition.
 */
public class From<T> {
    private final ModelAdapter<T> adapter;
    private SQLOperator condition;

    From(Class<T> table) {
        this.adapter = DatabaseDefinition.getModelAdapter(table);
    }

    public From<T> where(SQLOperator condition) {
        this.condition = condition;
        return this;
    }

    /** Every matching row, in the order the database returns them. */
    public List<T> queryList() {
        return query("");
    }

    /** The first matching row, or null when none matches. */
    public T querySingle() {
        List<T> rows = query(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Whether at least one row matches, counted in the given database. */
    public boolean hasData(DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(
                "SELECT COUNT(*) FROM " + adapter.getTableName() + whereClause());
        try {
            statement.bindAll(args());
            return statement.simpleQueryForLong() > 0;
        } finally {
            statement.close();
        }
    }

    private List<T> query(String suffix) {
        DatabaseWrapper wrapper = adapter.getDatabaseDefinition().getWritableDatabase();
        Cursor cursor = wrapper.rawQuery(
                "SELECT * FROM " + adapter.getTableName() + whereClause() + suffix, args());
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                rows.add(model);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private String whereClause() {
        return condition == null ? "" : " WHERE " + condition.getQuery();
    }

    private List<Object> args() {
        return condition == null ? Collections.emptyList() : condition.getArgs();
    }
}
