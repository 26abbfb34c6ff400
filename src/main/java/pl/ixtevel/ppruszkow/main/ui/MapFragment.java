/*
 * Shows places on a Google map: either every loaded place, or the places of the route selected in
 * the hosting BaseActivity, and for the routes type it also draws walking paths between
 * consecutive places. onCreateView wraps the map view in a TouchableWrapper, reloads places from
 * the activity and requests the map. onMapReady then adds one marker per place into mMarkers,
 * wires the listeners and info window adapter, and centres on a fixed point. updateMap repeats the
 * reload, marker and camera steps, so mMap must already exist. mMarkers is shared with
 * MapInfoWindowAdapter and turns tapped markers back into places for the activity callbacks.
 */
package pl.ixtevel.ppruszkow.main.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

import pl.ixtevel.ppruszkow.main.Config;
import pl.ixtevel.ppruszkow.main.api.network.InternetConnection;
import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.Places;
import pl.ixtevel.ppruszkow.main.model.Route;
import pl.ixtevel.ppruszkow.main.util.GeoUtils;
import pl.ixtevel.ppruszkow.main.util.MapDirectionsHelper;
import pl.ixtevel.ppruszkow.main.util.MapUtils;

public class MapFragment extends com.google.android.gms.maps.MapFragment implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMapLoadedCallback, OnMapReadyCallback, GeoUtils.LocationCallback {

    public static String PLACES_MAP_TAG = "places";
    public static String ROUTES_MAP_TAG = "routes";
    public static String PLACE_MAP_TAG = "place";
    private static final float PRUSZKOW_ZOOM = 12;
    private static final float MARKER_ZOOM = 15;
    private static final float CAMERA_BEARING = 0;
    /**
     * Static, so every instance shares it; TouchableWrapper sets it on the first drag, and
     * onResume and a long click reset it.
     */
    private static boolean inManualZoomMode = false;
    /**
     * No-op listener used while detached, so marker and info window clicks never need a null check
     * on mCallbacks.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onPlaceSelected(Place place) {
        }

        @Override
        public void onRouteSelected(Route route) {

        }
    };
    private static final LatLng PRUSZKOW = new LatLng(52.168056, 20.798611);
    private GoogleMap mMap;
    private String mMapType;
    private Places placesContainer;
    private Place mSelectedObject;
    private Boolean mMapLoaded = false;
    private Callbacks mCallbacks = sDummyCallbacks;
    private Location mUserLocation = null;
    /**
     * Keyed by place name; a later place with the same name replaces the entry, but its earlier
     * marker stays on the map until clearMap.
     */
    private HashMap<String, MarkerModel> mMarkers = new HashMap<>();
    private Marker userMarker = null;
    private List<Document> mDocumentsList;
    private MapDirectionsHelper mMapDirectionsHelper;

    /**
     * The type is kept in the arguments under "mapType", so it survives recreation; onCreateView
     * reads it back with PLACES_MAP_TAG as the default.
     */
    public static MapFragment newInstance(String mapType) {
        MapFragment f = new MapFragment();
        Bundle b = new Bundle();
        b.putString("mapType", mapType);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapDirectionsHelper = new MapDirectionsHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper sees every touch before the map does, which is how a manual drag is
        // detected.
        TouchableWrapper fragmentContainer = new TouchableWrapper(getActivity());
        fragmentContainer.addView(view, 0);
        if (getArguments() != null) {
            mMapType = getArguments().getString("mapType", PLACES_MAP_TAG);
        }

        setupPlaces();

        clearMap();

        // onMapReady adds the markers, so the map is requested for every new view, whose markers
        // clearMap has just removed.
        getMapAsync(this);

        return fragmentContainer;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setupMap();
    }

    /**
     * With a selected place, this finds the marker whose position exactly equals the place's
     * coordinates, zooms to it and opens its info window; a marker shifted by setupMarkers will
     * not match. Otherwise it fits the camera, with 120 px padding, around all markers plus the
     * user's position. Since && binds tighter than ||, this needs at least two points: one marker
     * with a known location passes, while one marker without a location leaves the camera
     * unchanged.
     */
    public void setMapRegion() {

        if (mSelectedObject != null && mMarkers.size() > 0) {

            for(Map.Entry<String, MarkerModel> entry : mMarkers.entrySet()) {
                Marker marker = entry.getValue().marker;
                if (mSelectedObject.getLatLng().equals(marker.getPosition())) {
                    centerOnMarker(marker, true);
                    marker.showInfoWindow();
                    return;
                }
            }
        } else if (mMarkers.size() > 0 && mUserLocation != null || mMarkers.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Map.Entry<String, MarkerModel> entry : mMarkers.entrySet()) {
                Marker marker = entry.getValue().marker;
                builder.include(marker.getPosition());
            }

            if (mUserLocation != null) {
                builder.include(new LatLng(mUserLocation.getLatitude(), mUserLocation.getLongitude()));
            }

            LatLngBounds bounds = builder.build();

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 120);
            mMap.animateCamera(cu);
        }

    }

    /**
     * With a route selected, the route's own place list becomes the shown list. Otherwise all
     * places are loaded, and the activity's selected place (if any) becomes the focus. A focus set
     * earlier stays when the activity has none.
     */
    private void setupPlaces() {

        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (activity.mSelectedRoute != null) {
            if (placesContainer == null) {
                placesContainer = new Places();
            }
            placesContainer.places = activity.mSelectedRoute.places;
        } else {
            if (activity.mSelectedPlace != null) {
                mSelectedObject = activity.mSelectedPlace;
            }
            placesContainer = new Places();
            placesContainer.loadPlaces();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        inManualZoomMode = false;
    }

    public void updateMap() {


        setupPlaces();
        clearMap();
        setupMarkers();
        setMapRegion();

        // Only the routes map draws paths between its places.
        if (mMapType.equals(ROUTES_MAP_TAG)) {
            setupDirections();
        }

    }

    /**
     * Removes the user marker and place markers one by one, then clears the whole map, which also
     * drops polylines, once mMap exists. Emptying mMarkers lets setupMarkers start fresh. Before
     * onMapReady, mMap is still null and only the bookkeeping is reset.
     */
    private void clearMap() {
        if (userMarker != null) {
            userMarker.remove();
            userMarker = null;
        }

        for (MarkerModel markerModel : mMarkers.values()) {
            if (markerModel.marker != null) {
                markerModel.marker.remove();
            }
        }

        if (mMap != null) {
            mMap.clear();
        }

        mMarkers.clear();
    }

    /**
     * Markers come first so the info window adapter receives the filled map. The camera jumps
     * without animation to the fixed point; the fit to markers waits for onMapLoaded.
     */
    private void setupMap() {
        setupMarkers();
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMapLongClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnMapLoadedCallback(this);
        mMap.setInfoWindowAdapter(new MapInfoWindowAdapter(getActivity().getLayoutInflater(), getResources(), mMarkers));
        mMap.setIndoorEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        centerOnPruszkow(false);
    }

    private void setupMarkers() {
        for (Place place : placesContainer.places) {

            LatLng placeLatLng = new LatLng(place.lat, place.lng);
            // shift markers that would land on an existing one
            for (MarkerModel markerModel : mMarkers.values()) {
                if (markerModel.marker.getPosition().equals(placeLatLng)) {
                    placeLatLng = SphericalUtil.computeOffset(placeLatLng, 3, 90);
                }
            }

            MarkerOptions markerOptions = MapUtils.createPlaceMarker(place.name, placeLatLng, place.category);
            Marker marker = mMap.addMarker(markerOptions);
            // The info window adapter and onInfoWindowClick find entries by marker title, so
            // lookups depend on this name key.
            mMarkers.put(place.name, new MarkerModel(place, marker));
        }
        updateUserMarker();
    }

    /**
     * Replaces the user marker each time, so only one position is drawn; nothing is added until
     * both a location and a map exist.
     */
    private void updateUserMarker() {
        if (userMarker != null) {
            userMarker.remove();
        }
        if (mUserLocation != null && mMap != null) {
            MarkerOptions markerOptions = MapUtils.createUserMarker("Twoja pozycja", new LatLng(mUserLocation.getLatitude(), mUserLocation.getLongitude()));
            userMarker = mMap.addMarker(markerOptions);
        }
    }

    /**
     * Without a connection no task runs and the map shows markers only.
     */
    private void setupDirections() {
        GetRouteTask getRoute = new GetRouteTask();
        if (InternetConnection.isConnected(getActivity()))
            getRoute.execute();
    }

    /**
     * Fitting is done here because bounds-based camera updates need the map laid out.
     */
    @Override
    public void onMapLoaded() {
        mMapLoaded = true;
        setMapRegion();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The hosting activity must implement Callbacks; otherwise this cast throws while
        // attaching.
        mCallbacks = (Callbacks) activity;
        Crashlytics.setString(Config.CRASHLYTICS_FRAGMENT, this.getClass().getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mCallbacks = sDummyCallbacks;
    }

    private void centerOnPruszkow(boolean animate) {
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .bearing(CAMERA_BEARING)
                .target(PRUSZKOW)
                .zoom(PRUSZKOW_ZOOM)
                .tilt(0)
                .build());

        if (animate) {
            mMap.animateCamera(cu);
        } else {
            mMap.moveCamera(cu);
        }
    }

    private void centerOnMarker(Marker marker, boolean animate) {
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .bearing(CAMERA_BEARING)
                .target(marker.getPosition())
                .zoom(MARKER_ZOOM)
                .tilt(0)
                .build());

        if (animate) {
            mMap.animateCamera(cu);
        } else {
            mMap.moveCamera(cu);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        String markerTitle = marker.getTitle();
        mCallbacks.onPlaceSelected(mMarkers.get(markerTitle).place);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.equals(userMarker)) {
            centerOnPruszkow(true);
        } else {
            centerOnMarker(marker, true);
            marker.showInfoWindow();
        }

        return true;
    }

    @Override
    public void onLocationChanged(Location mUserLocation) {
        this.mUserLocation = mUserLocation;
        updateUserMarker();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        inManualZoomMode = false;
        setMapRegion();
    }

    @Override
    public void isNear(List<Place> places, int level, Location location) {

    }

    /**
     * Pairs a place with the marker drawn for it, so a marker lookup can yield the place.
     */
    public static class MarkerModel {
        Place place;
        Marker marker;
        double distance;

        public MarkerModel(Place place, Marker marker) {
            this.place = place;
            this.marker = marker;
        }
    }

    public class TouchableWrapper extends FrameLayout {
        public TouchableWrapper(Context context) {
            super(context);
        }

        public TouchableWrapper(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public TouchableWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public TouchableWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (!inManualZoomMode) {
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    inManualZoomMode = true;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Interfejs powiadamiający aktywność o wybraniu miejsca lub trasy
     */
    public interface Callbacks {
        void onPlaceSelected(Place place);

        void onRouteSelected(Route route);
    }

    /**
     * Fetches one walking directions document per pair of consecutive places off the UI thread.
     * The results are drawn as polylines on the UI thread in onPostExecute.
     */
    private class GetRouteTask extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog;
        String response = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {
            mDocumentsList = new LinkedList<>();
            // Stops one short of the end: 4 places give 3 requests, and 0 or 1 place gives none.
            for (int i = 0; i < placesContainer.places.size() - 1; i++) {
                Place startPlace = placesContainer.places.get(i);
                Place endPlace = placesContainer.places.get(i + 1);
                LatLng startLatLng = new LatLng(startPlace.lat, startPlace.lng);
                LatLng endLatLng = new LatLng(endPlace.lat, endPlace.lng);
                mDocumentsList.add(mMapDirectionsHelper.getDocument(startLatLng, endLatLng, "walking"));
            }
            response = "Success";
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            // doInBackground always sets "Success", so every non-null document is drawn as a 6 px
            // dark grey line; a null document from a failed fetch is skipped.
            if (response.equalsIgnoreCase("Success")) {
                for (Document document: mDocumentsList) {
                    if (document != null) {
                        ArrayList<LatLng> directionPoints = mMapDirectionsHelper.getDirection(document);
                        PolylineOptions rectLine = new PolylineOptions().width(6).color(
                                Color.DKGRAY);

                        for (int i = 0; i < directionPoints.size(); i++) {
                            rectLine.add(directionPoints.get(i));
                        }

                        mMap.addPolyline(rectLine);
                    }
                }
            }
        }

    }
}
