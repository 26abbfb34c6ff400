/*
 * Checks the places list of GuideActivity after a sync from the stub server: rows of two cells,
 * each with a name, description, distance, visited label and photo. Simulated GPS fixes re-sort
 * the list nearest first, while a fix whose accuracy exceeds the limit changes nothing. A fix
 * right at a place marks it visited, tints its photo and reports it once to a near callback.
 * Helpers read cells either through the adapter, which covers every row, or from the rows the
 * ListView has actually laid out, for waits that depend on the screen. Location permission is
 * granted before the activity is built so that fixes reach it.
 */
package pl.ixtevel.ppruszkow.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.Places;
import pl.ixtevel.ppruszkow.main.model.Version;
import pl.ixtevel.ppruszkow.main.ui.GuideActivity;
import pl.ixtevel.ppruszkow.main.ui.QuestActivity;
import pl.ixtevel.ppruszkow.main.ui.adapter.PlacesAdapter;
import pl.ixtevel.ppruszkow.main.util.GeoUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.ixtevel.ppruszkow.main.TestSupport.waitFor;

/** The places list: two columns, nearest first, visited places marked, a tap opens the quest. */
@RunWith(RobolectricTestRunner.class)
public class PlacesListTest {
    private GuideActivity activity;
    private ListView list;
    /**
     * Starting time of the simulated fixes; each fix moves it on by 30 s so every fix is newer
     * than the one before.
     */
    private long fixTime = 1_000_000L;

    @Before
    public void startWithSyncedPlaces() throws Exception {
        TestSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Waits for both the stored version and a first drawn cell, so the list is already filled
        // when each test starts.
        waitFor(() -> Version.loadVersion() != null && shownCell(0) != null);
        list = activity.findViewById(R.id.places_collection_view);
    }

    @Test
    public void listShowsPlacesInTwoColumnsNearestFirstAndOpensQuest() throws Exception {
        // Each list row holds two cells, which makes the two columns.
        assertEquals(2, ((ViewGroup) list.getChildAt(0)).getChildCount());
        List<String> names = new ArrayList<>();
        for (View cell : cells()) {
            names.add(text(cell, R.id.place_title));
        }
        // With no fix yet the cells keep this order, read row by row and left to right.
        assertEquals(Arrays.asList("Muzeum Starożytnego Hutnictwa Mazowieckiego", "Park Potulickich",
                "Kościół św. Kazimierza", "Pomnik Stanisława Staszica", "Pałacyk Sokoła",
                "Pomnik Ofiar Dulag 121"), names);
        assertEquals("Zabytkowy park z pałacykiem i stawem.", text(cells().get(1), R.id.place_description));

        // ~110 m north of place 3 (Kościół św. Kazimierza): nearest, but not near enough to visit.
        fix(52.1704, 20.8003, 10);
        waitFor(() -> "Kościół św. Kazimierza".equals(text(shownCell(0), R.id.place_title)));
        // About 110 m formats as a three-digit metre value starting with 1.
        assertTrue(text(shownCell(0), R.id.place_distance).matches("1\\d\\d m"));
        // The next cell may be under or over a kilometre, so either format is accepted.
        assertTrue(text(shownCell(1), R.id.place_distance).matches("\\d+ m|\\d+\\.\\d km"));
        // Being about 110 m away is not near enough to mark the church visited, so its label stays
        // empty.
        assertEquals("", text(shownCell(0), R.id.tvBeenHere));

        shownCell(0).findViewById(R.id.place_target).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestActivity.class.getName(), started.getComponent().getClassName());
        // Tapping the target opens the quest for the church, place 3.
        assertEquals(3, started.getIntExtra("place", 0));

        TestSupport.rebuildView(activity);
        // After the view is rebuilt, the last fix still orders the list.
        waitFor(() -> "Kościół św. Kazimierza".equals(text(shownCell(0), R.id.place_title)));
    }

    @Test
    public void fixNextToPlaceMarksItVisitedAndNearUnlessInaccurate() throws Exception {
        // This fix sits right on the park, but its accuracy is 50 over the limit, so it is
        // ignored: the park is not visited, the order stays and no distance is shown.
        fix(52.1663, 20.8072, Config.ACCURACY_LIMIT + 50);
        waitFor(() -> true);
        assertFalse(Places.getPlace(2).isVisited);
        assertEquals("Muzeum Starożytnego Hutnictwa Mazowieckiego", text(shownCell(0), R.id.place_title));
        assertEquals("", text(shownCell(0), R.id.place_distance));

        final List<Place> nearCalls = new ArrayList<>();
        // A second callback, registered to count the places passed to isNear.
        GeoUtils.requestLocationUpdates(activity, new GeoUtils.LocationCallback() {
            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void isNear(List<Place> places, int level, Location location) {
                nearCalls.addAll(places);
            }
        });
        fix(52.1663, 20.8072, 10);
        waitFor(() -> "Park Potulickich".equals(text(shownCell(0), R.id.place_title)));
        // The accurate fix reaches the extra callback once, with the park as the only near place.
        assertEquals("one fix is handled once", 1, nearCalls.size());
        Place stored = Places.getPlace(2);
        assertTrue(stored.isVisited);
        // The fix marks the place visited by the user, not by the team.
        assertFalse(stored.isTeamVisited);
        assertEquals(activity.getString(R.string.you_been_here), text(shownCell(0), R.id.tvBeenHere));
        assertEquals("", text(shownCell(1), R.id.tvBeenHere));
        // Only the visited cell's photo gets a LightingColorFilter.
        assertTrue(photoFilter(shownCell(0)) instanceof LightingColorFilter);
        assertFalse(photoFilter(shownCell(1)) instanceof LightingColorFilter);
        assertFalse(Places.getPlace(1).isVisited);
    }

    @Test
    public void distanceNearFlagsAndRowRules() {
        // Distances are given in kilometres: under one kilometre they are shown in whole metres,
        // so 0.35 gives "350 m", and above it in kilometres with one decimal.
        assertEquals("350 m", GeoUtils.formatDistance(0.35));
        assertEquals("2.5 km", GeoUtils.formatDistance(2.5));

        Places places = new Places();
        places.loadPlaces();
        // The index-3 entry is place 4, so that is the only place flagged near; an empty list
        // clears every flag.
        places.setNear(Collections.singletonList(Places.getPlace(4)));
        assertTrue(places.places.get(3).isNear);
        assertFalse(places.places.get(0).isNear);
        places.setNear(Collections.<Place>emptyList());
        assertFalse(places.places.get(3).isNear);

        // Five places left make ceil(5 / 2) = 3 rows.
        places.places.remove(5);
        PlacesAdapter adapter = new PlacesAdapter(activity, places, null, null);
        assertEquals(3, adapter.getCount());
        LinearLayout lastRow = (LinearLayout) adapter.getView(2, null, list);
        assertEquals(2, lastRow.getChildCount());
        assertEquals("Pałacyk Sokoła", text(lastRow.getChildAt(0), R.id.place_title));
        // The second slot of a half-filled last row is a filler view without a title.
        assertNull(lastRow.getChildAt(1).findViewById(R.id.place_title));
    }

    /** Sends a fix from the GPS provider, 30 s after the previous one. */
    private void fix(double lat, double lng, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        fixTime += 30_000L;
        location.setTime(fixTime);
        // Elapsed time is in nanoseconds, so the milliseconds are multiplied by a million to keep
        // both clocks in step.
        location.setElapsedRealtimeNanos(fixTime * 1_000_000L);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The cells of every row, built by the list's adapter. */
    private List<View> cells() {
        List<View> cells = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            // The rows are built fresh through the adapter, so rows that are not on screen are
            // included.
            ViewGroup rowView = (ViewGroup) list.getAdapter().getView(row, null, list);
            for (int i = 0; i < rowView.getChildCount(); i++) {
                cells.add(rowView.getChildAt(i));
            }
        }
        return cells;
    }

    /** The index-th cell shown on screen, or null. */
    private View shownCell(int index) {
        ListView shown = activity.findViewById(R.id.places_collection_view);
        // Cell index i lies in row i / 2, at column i % 2: index 3 is the second cell of row 1.
        if (shown == null || shown.getChildCount() <= index / 2) {
            return null;
        }
        ViewGroup row = (ViewGroup) shown.getChildAt(index / 2);
        return row.getChildCount() > index % 2 ? row.getChildAt(index % 2) : null;
    }

    private static String text(View cell, int id) {
        // A null cell gives null, so the waiting lambdas can be polled before the list has drawn
        // anything.
        return cell == null ? null : ((TextView) cell.findViewById(id)).getText().toString();
    }

    private static Object photoFilter(View cell) {
        return ((ImageView) cell.findViewById(R.id.session_photo_colored)).getColorFilter();
    }
}
