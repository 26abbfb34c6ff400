/*
 * Shows the list of places, sorted nearest-first when the user's location is known, and passes
 * taps to the host activity through MapFragment.Callbacks. The location comes from the fragment
 * arguments, then from the last known fix if location permission is held, and later from
 * onLocationChanged. updatePlacesList is the one path that reloads the Places container, applies
 * the near set, sorts, and creates or refreshes the adapter. isNear only swaps a new near set into
 * the existing container and refreshes.
 */
package pl.ixtevel.ppruszkow.main.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.Config;
import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.Places;
import pl.ixtevel.ppruszkow.main.model.Route;
import pl.ixtevel.ppruszkow.main.ui.adapter.PlacesAdapter;
import pl.ixtevel.ppruszkow.main.ui.widget.CollectionView;
import pl.ixtevel.ppruszkow.main.util.GeoUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PlacesListFragment extends Fragment implements GeoUtils.LocationCallback {

    private static final int RC_LAST_LOC_PERM = 125;

    public static final String ARGS_LAST_USER_LOCATION = "ARGS_LAST_USER_LOCATION";

    /**
     * No-op callbacks used before attach and after detach, so mCallbacks is never null.
     */
    private static MapFragment.Callbacks sDummyCallbacks = new MapFragment.Callbacks() {
        @Override
        public void onPlaceSelected(Place place) {}
        @Override
        public void onRouteSelected(Route route) {}
    };
    private MapFragment.Callbacks mCallbacks = sDummyCallbacks;
    private TextView mEmptyView;
    private CollectionView mCollectionView;
    private PlacesAdapter placesAdapter;
    /**
     * Last set reported by isNear. It is null until the first report and is applied to the
     * container again on every reload.
     */
    private List<Place> nearPlaces;
    /**
     * Can stay null when there is no argument, no permission and no fix. The list then keeps its
     * loaded order.
     */
    private Location mUserLocation;
    private Places placesContainer;

    private static final int ANIM_DURATION = 250;

    /**
     * Passes the last location through the arguments so it survives fragment recreation. A null
     * location is allowed and leaves mUserLocation null.
     */
    public static PlacesListFragment newInstance(Location location) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_LAST_USER_LOCATION, location);
        PlacesListFragment fragment = new PlacesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: when permission is held, getLastUserLocation overwrites the location
        // read from the arguments with whatever the last-known lookup returns.
        getArgs();
        getLastUserLocation();
    }

    void getArgs() {
        final Bundle b = getArguments();
        if(b==null) {
            return;
        }
        mUserLocation = b.getParcelable(ARGS_LAST_USER_LOCATION);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_places, container, false);
        mCollectionView = (CollectionView) rootView.findViewById(
                R.id.places_collection_view);
        mEmptyView = (TextView) rootView.findViewById(R.id.empty_text);
        // Runs on every view creation. A new view gets a new adapter.
        placesAdapter = null;
        updatePlacesList();
        return rootView;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The host activity must implement MapFragment.Callbacks, or this cast throws
        // ClassCastException at attach.
        mCallbacks = (MapFragment.Callbacks) activity;
        Crashlytics.setString(Config.CRASHLYTICS_FRAGMENT, getClass().getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = sDummyCallbacks;
    }

    /**
     * Fades the list in from fully transparent over ANIM_DURATION ms with deceleration. It relies
     * on onCreateView having set mCollectionView.
     */
    public void animateReload() {
        mCollectionView.setAlpha(0);
        mCollectionView.animate().alpha(1).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationChanged(Location location) {
        mUserLocation = location;
        // Each new fix triggers a full reload and re-sort, not just a refresh.
        updatePlacesList();
    }

    @Override
    public void isNear(List<Place> places, int level, Location location) {
        // Near updates that arrive before the first view has created the container are dropped
        // without storing nearPlaces, so they are lost until the next report.
        if(placesContainer==null) {
            return;
        }
        nearPlaces = places;
        placesContainer.setNear(nearPlaces);
        // placesAdapter is non-null here, because the same updatePlacesList call that creates
        // placesContainer also creates the adapter.
        placesAdapter.notifyDataSetChanged();
    }

    /**
     *  MyLocation on EasyPermission
     */
    @AfterPermissionGranted(RC_LAST_LOC_PERM)
    void getLastUserLocation() {
        String[] perms = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // On a grant the fix is only stored and the list is not rebuilt here. A grant during
        // onCreate takes effect in onCreateView; a later grant waits for the next
        // updatePlacesList.
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            mUserLocation = GeoUtils.getLastKnownLocation(getActivity());
        } else {
            // Without permission it asks through the activity with the rationale text, and
            // mUserLocation keeps the value from the arguments.
            EasyPermissions.requestPermissions(getActivity(), getString(R.string.rationale_last_lcoation),
                    RC_LAST_LOC_PERM, perms);
        }
    }

    private void updatePlacesList() {
        if(placesContainer==null) {
            placesContainer = new Places();
        }
        // loadPlaces runs on every call, so the near set and the sort are applied again to the
        // freshly loaded list each time.
        placesContainer.loadPlaces();
        placesContainer.setNear(nearPlaces);
        if(this.mUserLocation != null) {
            // Sorts in place by each place's distance to the user, ascending. For example,
            // distances of 300 and 120 put the 120 place first. Float.compare gives a consistent
            // order even for NaN.
            Collections.sort(placesContainer.places, new Comparator<Place>() {
                public int compare(Place a, Place b) {
                    return Float.compare(a.distanceTo(mUserLocation), b.distanceTo(mUserLocation));
                }
            });
        }
        // The adapter is created and bound once per view. The empty text is decided only at that
        // bind, and later calls just push the location and refresh.
        if(placesAdapter==null) {
            placesAdapter = new PlacesAdapter(getActivity(), placesContainer, mCallbacks, mUserLocation );
            updateCollectionView();
        }
        // Runs on every call, including the first, so the adapter always holds the newest
        // location.
        placesAdapter.setUserLocation(this.mUserLocation);
        placesAdapter.notifyDataSetChanged();
    }

    private void updateCollectionView() {
        // Later reloads never call this method, so mEmptyView keeps its visibility even if the
        // list fills or empties afterwards.
        if (placesContainer.places.size() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
        mCollectionView.setAdapter(placesAdapter);
    }

    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        // Uses a fixed literal text rather than a string resource.
        mEmptyView.setText("Brak danych");
        mEmptyView.setVisibility(View.VISIBLE);
    }
}
