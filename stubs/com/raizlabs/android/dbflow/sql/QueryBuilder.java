// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql;

public final class QueryBuilder {

    /**
     * Wraps a name in backticks unless it already is: "lng" and "`lng`" both give "`lng`".
     */
    public static String quoteIfNeeded(String name) {
        if (name.startsWith("`")) {
            return name;
        }
        return "`" + name + "`";
    }
}
