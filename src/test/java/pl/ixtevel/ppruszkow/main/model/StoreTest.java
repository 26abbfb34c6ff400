/*
 * Tests the app's local store without the network. The first test checks that Places and Routes
 * objects saved to preferences come back through Prefs.load. The second saves places with
 * AppDatabase.saveAll, links quests and route places, and reads them back through Places.getPlace
 * and Route.loadLinkPlaces. The third shows StorageContainer carrying visited flags over a wiped
 * and refilled Place table. The place helper gives every place the address "ul. " plus its name,
 * fixed coordinates and quests with the given ids.
 */
package pl.ixtevel.ppruszkow.main.model;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.Delete;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.ixtevel.ppruszkow.main.TestSupport;
import pl.ixtevel.ppruszkow.main.util.AppDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J9 (places and routes kept in preferences) and the rules of the local store the sync rests on. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void startServer() {
        TestSupport.server();
    }

    @Test
    public void placesAndRoutesSavedToPrefsLoadBack() {
        Context context = RuntimeEnvironment.getApplication();
        // save writes into preferences, and Prefs.load reads back an object of the given class.
        new Places(Arrays.asList(place(1, "Park", 101, 102), place(2, "Sokół"))).save(context);

        Places loaded = Prefs.load(context, Places.class);
        assertEquals(2, loaded.places.size());
        Place park = loaded.places.get(0);
        assertEquals("Park", park.name);
        assertEquals(52.1, park.lat, 0);
        assertEquals(2, park.quests.size());
        // Quest order survives: the second quest has id 102, so its text is "Zadanie 102".
        assertEquals("Zadanie 102", park.quests.get(1).desc);

        // Read back, the last argument, 7, is the routeId, and the 2.5 distance renders as "2.5
        // km".
        new Routes(Collections.singletonList(new Route(Arrays.asList(place(1, "Park"), place(3, "Kościół")),
                "A", 2.5, "ff0000", null, 7))).save(context);
        Routes routes = Prefs.load(context, Routes.class);
        Route route = routes.routes.get(0);
        assertEquals("2.5 km", route.getDistance());
        assertEquals(Integer.valueOf(7), route.routeId);
        assertEquals("Kościół", route.places.get(1).name);
    }

    @Test
    public void placesSaveUpdateAndLinkQuestsAndRoutes() {
        // A copy of place 1 without an address is stored first; saveAll below replaces it, as the
        // "ul. Park" check shows.
        Place shortCopy = place(1, "Krótka");
        shortCopy.address = null;
        shortCopy.save();
        List<Place> places = Arrays.asList(place(1, "Park", 101, 102), place(2, "Sokół"), place(3, "Kościół", 103));
        AppDatabase.saveAll(places);
        // The links written here are what Places.getPlace reads the quests back from.
        new Places(places).generatePlaceQuestLinks();

        Places stored = new Places();
        stored.loadPlaces();
        assertEquals(3, stored.places.size());
        Place park = Places.getPlace(1);
        assertEquals("Park", park.name);
        assertEquals("ul. Park", park.address);
        assertEquals(2, park.quests.size());
        assertEquals(Integer.valueOf(103), Places.getPlace(3).quests.get(0).id);
        assertTrue(Places.getPlace(2).quests.isEmpty());
        // An id with no stored place gives null.
        assertNull(Places.getPlace(99));

        new Route(Arrays.asList(place(1, "Park"), place(3, "Kościół")), "A", 1.0, null, null, 7).generateRoutePlaceLink();
        new Route(Collections.singletonList(place(2, "Sokół")), "B", 1.0, null, null, 8).generateRoutePlaceLink();
        // Only routeId is set, so the two places come from the links of route 7 alone, not those
        // of route 8.
        Route route = new Route();
        route.routeId = 7;
        route.loadLinkPlaces();
        assertEquals(2, route.places.size());
        assertEquals("Park", route.places.get(0).name);
        assertEquals(Integer.valueOf(3), route.places.get(1).placeId);
    }

    @Test
    public void storageKeepsVisitedFlagsAcrossRefill() {
        Place park = place(1, "Park");
        // Place 1 is visited and place 2 team-visited; place 3 carries neither flag.
        park.isVisited = true;
        Place sokol = place(2, "Sokół");
        sokol.isTeamVisited = true;
        AppDatabase.saveAll(Arrays.asList(park, sokol, place(3, "Kościół")));

        // The flags are captured before the table is emptied and refilled without place 2, then
        // written back onto the places present.
        new StorageContainer().initFromPlaces();
        Delete.tables(Place.class);
        AppDatabase.saveAll(Arrays.asList(place(1, "Park"), place(3, "Kościół")));
        new StorageContainer().saveToPlaces();

        assertTrue(Places.getPlace(1).isVisited);
        assertFalse(Places.getPlace(1).isTeamVisited);
        assertFalse(Places.getPlace(3).isVisited);
        assertNull("a gone place is not brought back", Places.getPlace(2));
    }

    private static Place place(int id, String name, int... questIds) {
        Place place = new Place();
        place.placeId = id;
        place.name = name;
        place.address = "ul. " + name;
        place.lat = 52.1;
        place.lng = 20.8;
        for (int questId : questIds) {
            Quest quest = new Quest();
            quest.id = questId;
            quest.desc = "Zadanie " + questId;
            place.quests.add(quest);
        }
        return place;
    }
}
