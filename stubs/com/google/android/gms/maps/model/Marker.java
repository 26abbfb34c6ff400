// Plain stand-in for Google Maps' Marker (play-services-maps, not served): a marker kept in its GoogleMap's list; the info window is the adapter's view, kept, not drawn.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap mMap;
    private final MarkerOptions mOptions;
    private View mInfoWindowView;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    /** The app sets no snippet. */
    public String getSnippet() {
        return null;
    }

    public void remove() {
        mMap.getMarkers().remove(this);
    }

    /** Keeps the view the map's InfoWindowAdapter gives for this marker. */
    public void showInfoWindow() {
        View view = mMap.getInfoWindowAdapter().getInfoWindow(this);
        mInfoWindowView = view != null ? view : mMap.getInfoWindowAdapter().getInfoContents(this);
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowView != null;
    }

    /** The view the adapter gave for the shown info window. */
    public View getInfoWindowView() {
        return mInfoWindowView;
    }
}
