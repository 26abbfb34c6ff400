/*
 * Hosts the places list, map and routes list in one container and passes location and proximity
 * events on to the fragment shown there. Location updates run only between onResume and onPause,
 * and only once both location permissions are granted. Each fix first marks and stores the nearby
 * places, reporting them during rally time, and then reaches the current fragment. At creation the
 * server's data version is compared with the stored one; a newer version triggers a download of
 * places and then routes, which replaces the stored tables while keeping the visited flags.
 */
package pl.ixtevel.ppruszkow.main.ui;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.raizlabs.android.dbflow.sql.language.Delete;

import java.util.List;

import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.Config;
import pl.ixtevel.ppruszkow.main.api.Api;
import pl.ixtevel.ppruszkow.main.api.ApiCallback;
import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.PlaceQuestLink;
import pl.ixtevel.ppruszkow.main.model.Places;
import pl.ixtevel.ppruszkow.main.model.Quest;
import pl.ixtevel.ppruszkow.main.model.Route;
import pl.ixtevel.ppruszkow.main.model.RoutePlaceLink;
import pl.ixtevel.ppruszkow.main.model.Routes;
import pl.ixtevel.ppruszkow.main.model.StorageContainer;
import pl.ixtevel.ppruszkow.main.model.Version;
import pl.ixtevel.ppruszkow.main.model.base.ApiError;
import pl.ixtevel.ppruszkow.main.util.AppDatabase;
import pl.ixtevel.ppruszkow.main.util.GeoUtils;
import pl.ixtevel.ppruszkow.main.util.PrefUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The start screen: the places list, the map and the routes list, switched from the toolbar menu.
 * At start it downloads the data when the server has a newer version than the stored one.
 */
public class GuideActivity extends BaseActivity implements MapFragment.Callbacks, GeoUtils.LocationCallback {

    /**
     * The last fix that passed GeoUtils' accuracy filter, or null until one arrives; new list and
     * map fragments start from it.
     */
    private Location mLastLocation;
    /**
     * Non-null only while updates are registered, which keeps startLocationUpdates from
     * registering a second listener.
     */
    private LocationListener mLocationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        getActionBarToolbar();
        // On recreation the fragment manager restores the shown fragment, so the places list is
        // added only on first creation.
        if (savedInstanceState == null) {
            showFragment(PlacesListFragment.newInstance(null));
        }
        // Runs on every creation, including recreation after a configuration change.
        checkDataVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        // Nulling the listener lets the next onResume register a fresh one.
        if (mLocationListener != null) {
            GeoUtils.removeLocationUpdates(this, mLocationListener);
            mLocationListener = null;
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guide, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The places list and the places map both drop the selected route; the routes list
            // keeps it.
            case R.id.action_places:
                mSelectedRoute = null;
                showFragment(PlacesListFragment.newInstance(mLastLocation));
                return true;
            case R.id.action_map:
                mSelectedRoute = null;
                showMap(MapFragment.PLACES_MAP_TAG);
                return true;
            case R.id.action_routes:
                showFragment(new RoutesListFragment());
                return true;
            case R.id.action_patrol_login:
                // The patrol login screen is a separate activity stacked above this one.
                startActivity(new Intent(this, QRcodeActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions receives the result together with the current fragment, which may be
        // null.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this, getCurrentFragment());
        // Starts updates only if the grant just made covers both location permissions; otherwise
        // nothing happens.
        startLocationUpdates();
    }

    @Override
    public void onPlaceSelected(Place place) {
        mSelectedPlace = place;
        // Only the place id travels in the intent, so the quest screen must find the place by that
        // id.
        startActivity(new Intent(this, QuestActivity.class).putExtra(Config.PLACE_TAG, place.placeId));
    }

    @Override
    public void onRouteSelected(Route route) {
        // The route is stored before the map fragment is built, and updateMap runs only once the
        // map has loaded.
        mSelectedRoute = route;
        final MapFragment mapFragment = showMap(MapFragment.ROUTES_MAP_TAG);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapFragment.updateMap();
            }
        });
    }

    /**
     * Each near place is marked visited (the patrol's flag in rally time, else the personal one)
     * and stored; in rally time a logged-in patrol reports it.
     */
    @Override
    public void isNear(List<Place> places, int level, Location location) {
        // Rally time and the team are read once per fix, so all places near one fix are handled
        // alike. With the team unknown the places are still marked and saved but never reported.
        boolean rallyTime = Config.isRallyTime();
        int teamId = PrefUtils.getTeamNumber(this);
        for (Place place : places) {
            place.setVisited(rallyTime, true);
            place.save();
            if (rallyTime && teamId != Config.UNKNOWN_TEAM_ID) {
                Api.getInstance().sendProximityInfo(String.valueOf(teamId), String.valueOf(place.placeId))
                        .enqueue(new ApiCallback<String>() {
                            // Both outcomes of the report are ignored, so a failed report is
                            // neither retried nor shown.
                            @Override
                            public void onSuccess(String value) {
                            }

                            @Override
                            public void onFail(@Nullable ApiError error, Throwable throwable) {
                            }
                        });
            }
        }
        // The fragment is told only after every place is saved, so it sees the new visited flags.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof GeoUtils.LocationCallback) {
            ((GeoUtils.LocationCallback) fragment).isNear(places, level, location);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Kept even when the current fragment does not take location, so a list or map shown later
        // starts from this fix.
        mLastLocation = location;
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof GeoUtils.LocationCallback) {
            ((GeoUtils.LocationCallback) fragment).onLocationChanged(location);
        }
    }

    private void startLocationUpdates() {
        // Both fine and coarse permissions are required; holding only one starts no updates.
        if (mLocationListener == null && EasyPermissions.hasPermissions(this,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mLocationListener = GeoUtils.requestLocationUpdates(this, this);
        }
    }

    private Fragment getCurrentFragment() {
        // Null when the container is empty.
        return getFragmentManager().findFragmentById(R.id.container);
    }

    private void showFragment(Fragment fragment) {
        // The commit is asynchronous and nothing goes to the back stack, so Back leaves the
        // activity instead of returning to the previous fragment.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private MapFragment showMap(String mapType) {
        MapFragment mapFragment = MapFragment.newInstance(mapType);
        showFragment(mapFragment);
        // Runs the pending replace at once, so the new map is the current fragment before this
        // method returns and before it is handed the last location.
        getFragmentManager().executePendingTransactions();
        // Gives the map the last known fix right away instead of waiting up to one update
        // interval.
        if (mLastLocation != null) {
            mapFragment.onLocationChanged(mLastLocation);
        }
        return mapFragment;
    }

    private void checkDataVersion() {
        Api.getInstance().getVersion().enqueue(new ApiCallback<Version>() {
            @Override
            public void onSuccess(Version version) {
                Version storedVersion = Version.loadVersion();
                // Downloads only when the server returns a version that is higher than the stored
                // one, or when none is stored. Example: stored 3, server 4 downloads; server 3 or
                // 2 does nothing. Failures are ignored, so the check simply runs again on the next
                // creation.
                if (version != null && (storedVersion == null || version.version > storedVersion.version)) {
                    downloadData(version);
                }
            }

            @Override
            public void onFail(@Nullable ApiError error, Throwable throwable) {
            }
        });
    }

    private void downloadData(final Version version) {
        // Routes are requested only after the places arrive. A failure in either request stores
        // nothing and leaves the old version, so the next start tries again.
        Api.getInstance().placesList().enqueue(new ApiCallback<List<Place>>() {
            @Override
            public void onSuccess(final List<Place> places) {
                Api.getInstance().routesList().enqueue(new ApiCallback<List<Route>>() {
                    @Override
                    public void onSuccess(List<Route> routes) {
                        storeData(version, places, routes);
                    }

                    @Override
                    public void onFail(@Nullable ApiError error, Throwable throwable) {
                    }
                });
            }

            @Override
            public void onFail(@Nullable ApiError error, Throwable throwable) {
            }
        });
    }

    /**
     * The visited flags are kept aside while the tables are filled again. A route's places carry
     * fewer fields than the places list, so the full places are stored last.
     */
    private void storeData(Version version, List<Place> places, List<Route> routes) {
        // Must run before the tables are deleted, since it reads the visited flags from the stored
        // places.
        new StorageContainer().initFromPlaces();
        Delete.tables(Place.class, Quest.class, PlaceQuestLink.class, Route.class, RoutePlaceLink.class);
        AppDatabase.saveAll(routes);
        new Routes(routes).generateRoutePlaceLinks();
        AppDatabase.saveAll(places);
        new Places(places).generatePlaceQuestLinks();
        // Must follow saving the places, since it writes the kept flags back onto the rows just
        // saved.
        new StorageContainer().saveToPlaces();
        // The version is saved only after the data, so a later check compares against the data
        // actually stored.
        version.save();
        // Only an open places list is rebuilt to show the new data; the map and routes list stay
        // as they are.
        if (getCurrentFragment() instanceof PlacesListFragment) {
            showFragment(PlacesListFragment.newInstance(mLastLocation));
        }
    }
}
