// Plain stand-in for Google Maps' GoogleMap (play-services-maps, not served; a renderer is not rebuilt): keeps markers, polylines, listeners and the camera in memory.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<PolylineOptions> mPolylines = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private InfoWindowAdapter mInfoWindowAdapter;
    private boolean mIndoorEnabled = true;
    private View mView;
    private Marker mInfoWindowMarker;

    public GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    /** Keeps the options as the line; they are returned as its handle. */
    public PolylineOptions addPolyline(PolylineOptions options) {
        mPolylines.add(options);
        return options;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        for (Marker marker : new ArrayList<>(mMarkers)) {
            marker.remove();
        }
        mMarkers.clear();
        mPolylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.applyTo(mCameraPosition);
    }

    /** Applied at once, like moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setIndoorEnabled(boolean enabled) {
        mIndoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return mIndoorEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /**
     * The callback is called once, after the map's view is attached and laid out (posted on the
     * view). A callback replaced before that is not called.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        postMapLoaded();
    }

    // Getters for tests: the in-memory state.

    /** The markers on the map, in the order they were added (a copy). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    /** The lines on the map, in the order they were added (a copy). */
    public List<PolylineOptions> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return mOnMarkerClickListener;
    }

    public OnMapLongClickListener getOnMapLongClickListener() {
        return mOnMapLongClickListener;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return mOnInfoWindowClickListener;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return mInfoWindowAdapter;
    }

    // Called by MapFragment and Marker.

    /** The view the map draws in; a pending loaded callback is posted on it. */
    void setView(View view) {
        mView = view;
        postMapLoaded();
    }

    /** Called by Marker.remove(). */
    public void onMarkerRemoved(Marker marker) {
        mMarkers.remove(marker);
        if (mInfoWindowMarker == marker) {
            mInfoWindowMarker = null;
        }
    }

    /**
     * Called by Marker.showInfoWindow(): hides the previous info window and returns the adapter's
     * view for the marker (getInfoWindow, else getInfoContents; null without an adapter).
     */
    public View onShowInfoWindow(Marker marker) {
        if (mInfoWindowMarker != null && mInfoWindowMarker != marker) {
            mInfoWindowMarker.hideInfoWindow();
        }
        mInfoWindowMarker = marker;
        if (mInfoWindowAdapter == null) {
            return null;
        }
        View view = mInfoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = mInfoWindowAdapter.getInfoContents(marker);
        }
        return view;
    }

    private void postMapLoaded() {
        final OnMapLoadedCallback callback = mOnMapLoadedCallback;
        if (callback == null || mView == null) {
            return;
        }
        // View.post runs once the view is attached, after the pending layout pass.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (mOnMapLoadedCallback == callback) {
                    mOnMapLoadedCallback = null;
                    callback.onMapLoaded();
                }
            }
        });
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
