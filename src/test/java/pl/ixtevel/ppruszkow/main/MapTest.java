/*
 * Drives the places map and the routes list of GuideActivity against the stub server: markers for
 * all six places and for the user, marker taps that move the camera and open an info window, and
 * an info-window tap that starts QuestActivity for that place. Tapping a route draws only its
 * places, with one direction polyline per leg, in the route's order. A parsed Directions XML shows
 * how step points are chained, and a second place saved at the park's spot shows that stacked
 * markers are shifted apart. The helpers find the map fragment in the container and look up
 * markers and views by their text.
 */
package pl.ixtevel.ppruszkow.main;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.Places;
import pl.ixtevel.ppruszkow.main.model.Version;
import pl.ixtevel.ppruszkow.main.ui.GuideActivity;
import pl.ixtevel.ppruszkow.main.ui.MapFragment;
import pl.ixtevel.ppruszkow.main.ui.QuestActivity;
import pl.ixtevel.ppruszkow.main.util.MapDirectionsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.ixtevel.ppruszkow.main.TestSupport.texts;
import static pl.ixtevel.ppruszkow.main.TestSupport.waitFor;

/** J4 the places map, J5 the routes list and a route on the map; the map's rules. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Builds the activity and waits until the first sync has stored a version, so the places exist
     * before any screen is opened.
     */
    private static GuideActivity startSynced() throws Exception {
        TestSupport.server();
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        waitFor(() -> Version.loadVersion() != null);
        return activity;
    }

    private static GoogleMap map(GuideActivity activity) {
        // The map lives in whatever fragment currently fills the container, so this is valid only
        // after the map screen has been selected.
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.container)).getMap();
    }

    /**
     * Returns the first marker with the title, and fails the test when none has it.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one; returns
     * null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void mapShowsPlacesAndUserAndOpensQuestFromInfoWindow() throws Exception {
        GuideActivity activity = startSynced();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
        GoogleMap map = map(activity);
        // Markers are added after the map is ready, so the test waits for all six.
        waitFor(() -> map.getMarkers().size() == 6);
        assertEquals(new HashSet<>(Arrays.asList("Muzeum Starożytnego Hutnictwa Mazowieckiego", "Park Potulickich",
                "Kościół św. Kazimierza", "Pomnik Stanisława Staszica", "Pałacyk Sokoła", "Pomnik Ofiar Dulag 121")),
                new HashSet<>(titles(map)));
        // After the view is rebuilt, the same six markers must appear again.
        TestSupport.rebuildView(activity);
        waitFor(() -> map.getMarkers().size() == 6);

        Location fix = new Location("gps");
        fix.setLatitude(52.1671);
        fix.setLongitude(20.8032);
        // A location fix adds a marker titled "Twoja pozycja" at the fix's exact coordinates.
        activity.onLocationChanged(fix);
        assertEquals(new LatLng(52.1671, 20.8032), marker(map, "Twoja pozycja").getPosition());

        MapFragment fragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        Marker park = marker(map, "Park Potulickich");
        // The click is reported as handled, the camera centres on the park and its info window
        // opens.
        assertTrue(fragment.onMarkerClick(park));
        assertEquals(new LatLng(52.1663, 20.8072), map.getCameraPosition().target);
        assertTrue(park.isInfoWindowShown());
        // The info window holds the place's name followed by its description.
        assertEquals(Arrays.asList("Park Potulickich", "Zabytkowy park z pałacykiem i stawem."),
                texts(park.getInfoWindowView()));

        fragment.onInfoWindowClick(park);
        Intent quest = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestActivity.class.getName(), quest.getComponent().getClassName());
        // The started quest gets the park's place id, 2, in the "place" extra.
        assertEquals(2, quest.getIntExtra("place", -1));
    }

    @Test
    public void routesListShowsRoutesAndTappedRouteIsDrawnWithDirections() throws Exception {
        GuideActivity activity = startSynced();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_routes));
        View container = activity.findViewById(R.id.container);
        // Waiting for the second route's title means both rows have been drawn.
        waitFor(() -> texts(container).contains("Śladami historii"));
        List<String> texts = texts(container);
        String notVisited = activity.getString(R.string.not_visited_places);
        int first = texts.indexOf("Szlak parkowy");
        // In each route row the text just before the title is the not-visited label, and the text
        // two after it is the route's length.
        assertEquals(notVisited, texts.get(first - 1));
        assertEquals("2.5 km", texts.get(first + 2));
        int second = texts.indexOf("Śladami historii");
        assertEquals(notVisited, texts.get(second - 1));
        assertEquals("1.8 km", texts.get(second + 2));

        // route 2 goes 6 -> 3 -> 4: the directions must follow the route's order
        ((View) withText(container, "Śladami historii").getParent()).performClick();
        GoogleMap map = map(activity);
        // Three places give two legs, hence two polylines.
        waitFor(() -> map.getPolylines().size() == 2);
        List<String> titles = titles(map);
        assertEquals(new HashSet<>(Arrays.asList("Pomnik Ofiar Dulag 121", "Kościół św. Kazimierza",
                "Pomnik Stanisława Staszica")), new HashSet<>(titles));
        // Exactly three markers: the route's places only, with no duplicate and no user marker.
        assertEquals(3, titles.size());
        List<PolylineOptions> lines = map.getPolylines();
        assertEquals(Arrays.asList(new LatLng(52.1631, 20.7968), new LatLng(52.1631, 20.8003),
                new LatLng(52.1694, 20.8003)), lines.get(0).getPoints());
        // The second line begins at the point where the first one ended, so the legs are chained
        // in the route's order.
        assertEquals(Arrays.asList(new LatLng(52.1694, 20.8003), new LatLng(52.1694, 20.8092),
                new LatLng(52.1686, 20.8092)), lines.get(1).getPoints());
    }

    @Test
    public void directionsAreReadInOrderAndStackedPlacesAreShifted() throws Exception {
        // Two steps that share the point (3, 4): the first step's end is the second one's start.
        String xml = "<DirectionsResponse><status>OK</status><route><leg>"
                + "<step><start_location><lat>1</lat><lng>2</lng></start_location>"
                + "<end_location><lat>3</lat><lng>4</lng></end_location></step>"
                + "<step><start_location><lat>3</lat><lng>4</lng></start_location>"
                + "<end_location><lat>7</lat><lng>8</lng></end_location></step>"
                + "</leg></route></DirectionsResponse>";
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // The shared point is kept once, giving three points instead of four.
        assertEquals(Arrays.asList(new LatLng(1, 2), new LatLng(3, 4), new LatLng(7, 8)),
                new MapDirectionsHelper().getDirection(document));

        GuideActivity activity = startSynced();
        Place twin = Places.getPlace(2);
        // Saves place 2's data under id 7 with another name and no quests, putting two places on
        // the same spot.
        twin.placeId = 7;
        twin.name = "Mostek w parku";
        twin.quests = new ArrayList<>();
        twin.save();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
        GoogleMap map = map(activity);
        waitFor(() -> map.getMarkers().size() == 7);
        LatLng park = marker(map, "Park Potulickich").getPosition();
        LatLng bridge = marker(map, "Mostek w parku").getPosition();
        assertNotEquals(park, bridge);
        // One of the two stacked markers keeps the park's true position and the other is moved off
        // it.
        assertTrue(park.equals(new LatLng(52.1663, 20.8072)) || bridge.equals(new LatLng(52.1663, 20.8072)));
        // Runs the tasks still queued on the main thread before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
