// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.config;

/**
 * Passed to the generated adapters' constructors. It carries nothing here.
 */
public class DatabaseHolder {
}
