/*
 * Tests GuideActivity's start-up sync with the stub server. Each start() builds a new
 * GuideActivity, whose setup asks the server for the data version. The tests then read what landed
 * in the local store through Version, Places and Routes. When nothing new is expected there is no
 * stored change to poll for. In that case settle reads ApiCore's private OkHttp client by
 * reflection and loops until no call is queued or running.
 */
package pl.ixtevel.ppruszkow.main;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import pl.ixtevel.ppruszkow.main.api.Api;
import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.Places;
import pl.ixtevel.ppruszkow.main.model.Quest;
import pl.ixtevel.ppruszkow.main.model.Route;
import pl.ixtevel.ppruszkow.main.model.Routes;
import pl.ixtevel.ppruszkow.main.model.Version;
import pl.ixtevel.ppruszkow.main.ui.GuideActivity;
import pl.ixtevel.ppruszkow.stub.RallyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.ixtevel.ppruszkow.main.TestSupport.texts;
import static pl.ixtevel.ppruszkow.main.TestSupport.waitFor;

/** J1: the start-up sync of GuideActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private RallyServer server;

    @Before
    public void startServer() {
        // Each test begins from the server's sample data at version 1.
        server = TestSupport.server();
    }

    @Test
    public void firstStartStoresPlacesWithQuestsAndRoutesWithPlaces() throws Exception {
        start();
        // setup only starts the sync, so wait until a version has been stored.
        waitFor(() -> Version.loadVersion() != null);

        assertEquals(1, Version.loadVersion().version);
        Places places = new Places();
        places.loadPlaces();
        assertEquals(6, places.places.size());
        Place museum = Places.getPlace(1);
        assertEquals("Muzeum Starożytnego Hutnictwa Mazowieckiego", museum.name);
        // The museum, place 1, has the single quest 101, while place 5 has none.
        assertEquals(Collections.singletonList(101), questIds(museum));
        assertTrue(Places.getPlace(5).quests.isEmpty());

        Routes routes = new Routes();
        routes.loadRoutes();
        // loadLinkPlaces fills each route's places from the stored route-place links.
        routes.loadLinkPlaces();
        assertEquals(2, routes.routes.size());
        for (Route route : routes.routes) {
            List<Integer> ids = new ArrayList<>();
            for (Place place : route.places) {
                ids.add(place.placeId);
                assertNotNull("full place stored over the route's copy", place.address);
            }
            Collections.sort(ids);
            // Ids are sorted, so only membership is checked: route 1 holds places 1, 2, 3 and 5,
            // the other route 3, 4 and 6.
            assertEquals(route.routeId == 1 ? Arrays.asList(1, 2, 3, 5) : Arrays.asList(3, 4, 6), ids);
        }
    }

    @Test
    public void sameVersionDownloadsNothingNewerVersionDownloadsKeepingVisitedFlags() throws Exception {
        start();
        waitFor(() -> Version.loadVersion() != null);
        // Local edits: place 2 is renamed and marked visited, and place 4 is marked team-visited.
        Place park = Places.getPlace(2);
        park.name = "Zmieniony";
        park.isVisited = true;
        park.save();
        Place staszic = Places.getPlace(4);
        staszic.isTeamVisited = true;
        staszic.save();

        // The version is unchanged, so there is no stored change to wait for; settle waits for the
        // calls instead, and the kept name shows nothing was reloaded.
        start();
        settle();
        assertEquals("Zmieniony", Places.getPlace(2).name);

        // A newer server version makes the next start download again, polled until version 2 is
        // stored.
        server.setVersion(2);
        start();
        waitFor(() -> Version.loadVersion().version == 2);
        park = Places.getPlace(2);
        // The name comes back from the server while both visited flags stay as they were on each
        // place.
        assertEquals("Park Potulickich", park.name);
        assertTrue(park.isVisited);
        assertFalse(park.isTeamVisited);
        staszic = Places.getPlace(4);
        assertTrue(staszic.isTeamVisited);
        assertFalse(staszic.isVisited);
    }

    @Test
    public void unreachableServerShowsStoredList() throws Exception {
        try {
            server.stop();
            // With the server down and nothing stored, the screen shows "Brak danych".
            Activity empty = start();
            settle();
            assertTrue(texts(empty.getWindow().getDecorView()).contains("Brak danych"));

            RallyServer.start();
            // After one sync with the server up, a start with it down still lists the stored
            // places.
            start();
            waitFor(() -> Version.loadVersion() != null);
            server.stop();
            Activity stored = start();
            waitFor(() -> texts(stored.getWindow().getDecorView()).contains("Park Potulickich"));
        } finally {
            RallyServer.start();
        }
    }

    private static GuideActivity start() {
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    private static List<Integer> questIds(Place place) {
        List<Integer> ids = new ArrayList<>();
        for (Quest quest : place.quests) {
            ids.add(quest.id);
        }
        return ids;
    }

    /** Runs the main looper until no API call runs, including any its callbacks started. */
    private static void settle() throws Exception {
        // ApiCore is loaded by name because its client field is private; the instance comes from
        // Api.getInstance().
        Field field = Class.forName("pl.ixtevel.ppruszkow.main.api.ApiCore").getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(Api.getInstance())).dispatcher();
        waitFor(() -> {
            // While a call is queued or running, return false so waitFor sleeps 20 ms and tries
            // again.
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
                return false;
            }
            // Idling runs callbacks that may start new calls, so the count is checked again after
            // the idle.
            shadowOf(getMainLooper()).idle();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
    }
}
