package pl.ixtevel.ppruszkow.main.util;

import android.content.Context;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

import pl.ixtevel.ppruszkow.main.model.PlaceQuestLink_Table;
import pl.ixtevel.ppruszkow.main.model.Place_Table;
import pl.ixtevel.ppruszkow.main.model.Quest_Table;
import pl.ixtevel.ppruszkow.main.model.RoutePlaceLink_Table;
import pl.ixtevel.ppruszkow.main.model.Route_Table;
import pl.ixtevel.ppruszkow.main.model.Storage_Table;
import pl.ixtevel.ppruszkow.main.model.Version_Table;

/**
 * The app's database, "AppDatabase" version 1, holding the tables of all stored models.
 */
public class AppDatabase extends DatabaseDefinition {
    private static AppDatabase instance;

    private AppDatabase(Context context) {
        super(context);
        DatabaseHolder holder = new DatabaseHolder();
        addModelAdapter(new Place_Table(holder, this));
        addModelAdapter(new Quest_Table(holder, this));
        addModelAdapter(new PlaceQuestLink_Table(holder, this));
        addModelAdapter(new Route_Table(holder, this));
        addModelAdapter(new RoutePlaceLink_Table(holder, this));
        addModelAdapter(new Storage_Table(holder, this));
        addModelAdapter(new Version_Table(holder, this));
    }

    /**
     * Opens the database, first closing one opened by an earlier call (a new Application under
     * tests), so the models always use the latest.
     */
    public static synchronized void init(Context context) {
        if (instance != null) {
            instance.close();
        }
        instance = new AppDatabase(context);
        instance.getWritableDatabase();
    }

    /** Saves each model: updates its row when it exists, else inserts it. */
    public static void saveAll(List<? extends BaseModel> models) {
        for (BaseModel model : models) {
            model.save();
        }
    }

    @Override
    public String getDatabaseName() {
        return "AppDatabase";
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }
}
