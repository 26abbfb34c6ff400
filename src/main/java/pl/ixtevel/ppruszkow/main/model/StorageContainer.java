/*
 * Copies visited flags between Place rows and the Storage table in both directions. initFromPlaces
 * snapshots every place into freshly cleared Storage rows, and saveToPlaces reads those rows back
 * and writes the flags onto the matching places.
 */
package pl.ixtevel.ppruszkow.main.model;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

public class StorageContainer {
    public List<Storage> storageList = new ArrayList<>();

    public StorageContainer() {
        super();
    }

    public StorageContainer(List<Storage> storages) {
        this.storageList = storages;
    }

    private void loadStorage() {
        this.storageList = new Select().from(Storage.class).queryList();
    }

    public void initFromPlaces() {
        Places places = new Places();
        places.loadPlaces();
        // The table is emptied before saving, but storageList itself is not cleared, so new items
        // are appended to whatever it already holds.
        Delete.tables(Storage.class);
        for (Place place : places.places) {
            Storage item = new Storage(place.placeId, place.isTeamVisited, place.isVisited);
            item.save();
            storageList.add(item);
        }
    }

    public void saveToPlaces() {
        loadStorage();
        for (Storage item : storageList) {
            Place place = Places.getPlace(item.placeId);
            // Storage rows whose placeId matches no place are skipped.
            if (place != null) {
                place.isTeamVisited = item.isTeamVisited;
                place.isVisited = item.isVisited;
                place.update();
            }
        }
    }
}
