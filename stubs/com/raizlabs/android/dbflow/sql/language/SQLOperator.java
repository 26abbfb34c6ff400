// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A WHERE condition: SQL with '?' placeholders plus the values bound to them, in order.
 */
public class SQLOperator {
    private final String query;
    private final List<Object> args;

    public SQLOperator(String query, List<Object> args) {
        this.query = query;
        this.args = args;
    }

    public String getQuery() {
        return query;
    }

    public List<Object> getArgs() {
        return args;
    }
}
