// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class Delete {

    /** Deletes every row of each model's table. */
    public static void tables(Class<?>... tables) {
        for (Class<?> table : tables) {
            ModelAdapter<?> adapter = DatabaseDefinition.getModelAdapter(table);
            adapter.getDatabaseDefinition().getWritableDatabase()
                    .execSQL("DELETE FROM " + adapter.getTableName());
        }
    }
}
