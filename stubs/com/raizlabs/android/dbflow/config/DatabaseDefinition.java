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
 * A database file and the adapters of the tables in it. A subclass names the database, registers
 * its adapters with addModelAdapter, and the file is opened on first use; onCreate creates each
 * registered table.
 */
public abstract class DatabaseDefinition {
    /** The adapter of each model class, over all open databases. */
    private static final Map<Class<?>, ModelAdapter<?>> MODEL_ADAPTERS = new HashMap<>();

    private final Context context;
    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();
    private SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    protected DatabaseDefinition(Context context) {
        Context application = context.getApplicationContext();
        this.context = application != null ? application : context;
    }

    /** The file name without ".db". */
    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    /**
     * Registers an adapter for its model class, replacing any adapter registered for it before.
     */
    protected synchronized void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.add(adapter);
        synchronized (MODEL_ADAPTERS) {
            MODEL_ADAPTERS.put(adapter.getModelClass(), adapter);
        }
        if (wrapper != null) {
            wrapper.execSQL(adapter.getCreationQuery());
        }
    }

    /**
     * The adapter registered for a model class.
     *
     * @throws IllegalStateException when none is, e.g. before the database was initialised
     */
    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<?> adapter;
        synchronized (MODEL_ADAPTERS) {
            adapter = MODEL_ADAPTERS.get(modelClass);
        }
        if (adapter == null) {
            throw new IllegalStateException("No ModelAdapter registered for " + modelClass.getName()
                    + "; is the database initialised?");
        }
        return (ModelAdapter<T>) adapter;
    }

    /** Opens the database on first call, creating the tables when the file is new. */
    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            helper = new SQLiteOpenHelper(context, getDatabaseName() + ".db", null,
                    getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Only adds missing tables; existing ones are kept as they are.
                    createTables(db);
                }
            };
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return wrapper;
    }

    /** Closes the database and unregisters this database's adapters. */
    public synchronized void close() {
        synchronized (MODEL_ADAPTERS) {
            for (ModelAdapter<?> adapter : modelAdapters) {
                if (MODEL_ADAPTERS.get(adapter.getModelClass()) == adapter) {
                    MODEL_ADAPTERS.remove(adapter.getModelClass());
                }
            }
        }
        if (helper != null) {
            helper.close();
        }
        helper = null;
        wrapper = null;
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : modelAdapters) {
            db.execSQL(adapter.getCreationQuery());
        }
    }
}
