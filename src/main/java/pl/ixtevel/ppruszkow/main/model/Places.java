/*
 * Holds an in-memory list of places, filled either from the Place table or from JSON under the key
 * places, and can be saved to preferences through Prefs. Lookups and quest-link work are delegated
 * to each Place. setNear takes a list of near places and marks the matching ids.
 */
package pl.ixtevel.ppruszkow.main.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

public class Places extends Prefs {
    @JsonProperty("places")
    public List<Place> places = new ArrayList<>();

    public Places() {
    }

    public Places(List<Place> places) {
        this.places = places;
    }

    public void loadPlaces() {
        this.places = new Select().from(Place.class).queryList();
    }

    public static Place getPlace(int placeId) {
        // Returns null when no row has this id; linked quests are loaded only for a place that was
        // found.
        Place place = new Select().from(Place.class).where(Place_Table.placeId.is(placeId)).querySingle();
        if (place != null) place.loadLinkQuests();
        return place;
    }

    public void loadLinkQuests() {
        for (Place p : places) {
            p.loadLinkQuests();
        }
    }

    public void generatePlaceQuestLinks() {
        for (Place place : places) {
            place.generatePlaceQuestLink();
        }
    }

    public void clearAllNear() {
        for (Place place : places) {
            place.isNear = false;
        }
    }

    public void setNear(List<Place> nearPlaces) {
        // Clearing first means a null or empty list leaves every place not near. For example, near
        // places with ids 3 and 7 mark just the places with those ids. isNear has no column in
        // Place_Table, so these flags are not written to the database.
        clearAllNear();
        if (nearPlaces == null || nearPlaces.isEmpty()) {
            return;
        }
        List<Integer> placeIds = new ArrayList<>();
        for (Place nearPlace : nearPlaces) {
            placeIds.add(nearPlace.placeId);
        }
        for (Place place : places) {
            if (placeIds.contains(place.placeId)) {
                place.isNear = true;
            } else {
                place.isNear = false;
            }
        }
    }

}
