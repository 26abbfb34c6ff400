// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A database file and the adapters of the tables in it. A subclass names the database and registers
 * its adapters with addModelAdapter; the file is opened on first use, and onCreate creates each
 * registered table.
 */
public abstract class DatabaseDefinition {
    /** The adapter of each model class. */
    private static final Map<Class<?>, ModelAdapter<?>> MODEL_ADAPTERS = new HashMap<>();

    private final Context context;
    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();
    private SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    protected DatabaseDefinition(Context context) {
        this.context = context;
    }

    /** The file name without ".db". */
    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    /** Registers an adapter for its model class, replacing any adapter registered for it before. */
    protected void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.add(adapter);
        MODEL_ADAPTERS.put(adapter.getModelClass(), adapter);
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        return (ModelAdapter<T>) MODEL_ADAPTERS.get(modelClass);
    }

    /** Opens the database on first call, creating the tables when the file is new. */
    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            helper = new SQLiteOpenHelper(context, getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (ModelAdapter<?> adapter : modelAdapters) {
                        db.execSQL(adapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return wrapper;
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
        }
    }
}
