// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

/**
 * Start of a query: new Select().from(Place.class).where(...).queryList().
 */
public class Select {

    public <T> From<T> from(Class<T> table) {
        return new From<T>(table);
    }
}
