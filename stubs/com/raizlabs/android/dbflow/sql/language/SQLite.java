// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {

    /**
     * Start of a count query: selectCountOf().from(Place.class).where(...).hasData(wrapper).
     */
    public static Select selectCountOf() {
        return new Select();
    }
}
