// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A typed column of a model's table that builds conditions with bound values.
 */
public class Property<T> implements IProperty {
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.columnName = QueryBuilder.quoteIfNeeded(columnName);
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
        return new SQLOperator(columnName + " = ?", Collections.<Object>singletonList(value));
    }

    public SQLOperator is(T value) {
        return eq(value);
    }

    /** column IN (values); an empty list matches nothing. */
    public SQLOperator in(Collection<T> values) {
        List<Object> args = new ArrayList<Object>(values);
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < args.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return new SQLOperator(columnName + " IN (" + marks + ")", args);
    }
}
