// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * A model stored through the ModelAdapter registered for its class.
 */
public class BaseModel {

    /** Updates the row when it exists, else inserts it. */
    public boolean save() {
        return getModelAdapter().save(this);
    }

    /** Updates the existing row; false when there is none. */
    public boolean update() {
        return getModelAdapter().update(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return (ModelAdapter<BaseModel>) DatabaseDefinition.getModelAdapter(getClass());
    }
}
