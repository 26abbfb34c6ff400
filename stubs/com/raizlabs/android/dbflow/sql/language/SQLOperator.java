// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A WHERE condition: SQL with '?' placeholders plus the values bound to them, in order.
 */
public class SQLOperator {
    private final String query;
    private final List<Object> args;

    /**
     * Booleans among the args are stored as 1 or 0, like the adapters store them.
     */
    public SQLOperator(String query, List<?> args) {
        this.query = query;
        List<Object> values = new ArrayList<>();
        for (Object arg : args) {
            if (arg instanceof Boolean) {
                values.add((Boolean) arg ? 1L : 0L);
            } else {
                values.add(arg);
            }
        }
        this.args = Collections.unmodifiableList(values);
    }

    public String getQuery() {
        return query;
    }

    public List<Object> getArgs() {
        return args;
    }
}
