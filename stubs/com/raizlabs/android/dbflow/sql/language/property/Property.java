// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A typed column that builds conditions with bound values.
 */
public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = QueryBuilder.quoteIfNeeded(columnName);
    }

    public Class<?> getTable() {
        return table;
    }

    @Override
    public String getQuery() {
        return columnName;
    }

    /** column = value; a null value gives column IS NULL. */
    public SQLOperator eq(T value) {
        if (value == null) {
            return new SQLOperator(columnName + " IS NULL", Collections.emptyList());
        }
        return new SQLOperator(columnName + " = ?", Collections.singletonList(value));
    }

    public SQLOperator is(T value) {
        return eq(value);
    }

    /**
     * column IN (values). Null values are left out, as they never match; an empty list matches
     * nothing.
     */
    public SQLOperator in(Collection<T> values) {
        List<Object> args = new ArrayList<>();
        StringBuilder marks = new StringBuilder();
        for (T value : values) {
            if (value != null) {
                marks.append(args.isEmpty() ? "?" : ",?");
                args.add(value);
            }
        }
        if (args.isEmpty()) {
            return new SQLOperator("0", args);
        }
        return new SQLOperator(columnName + " IN (" + marks + ")", args);
    }

    @Override
    public String toString() {
        return columnName;
    }
}
