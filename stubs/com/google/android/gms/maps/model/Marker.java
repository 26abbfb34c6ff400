// Plain stand-in for Google Maps' Marker (play-services-maps, not served): a marker kept in its GoogleMap's list; the info window is the adapter's view, kept, not drawn.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private GoogleMap mMap;
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final BitmapDescriptor mIcon;
    private boolean mInfoWindowShown;
    private View mInfoWindowView;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    /** The look given in the options (null for the plain default pin). */
    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    /** Takes the marker off its map; a removed marker shows no info window. */
    public void remove() {
        if (mMap != null) {
            GoogleMap map = mMap;
            mMap = null;
            map.onMarkerRemoved(this);
        }
        hideInfoWindow();
    }

    /**
     * Asks the map's InfoWindowAdapter for getInfoWindow(this), then getInfoContents(this) when that
     * is null, and keeps the view. Any other marker's info window on the map is hidden.
     */
    public void showInfoWindow() {
        if (mMap != null) {
            mInfoWindowView = mMap.onShowInfoWindow(this);
            mInfoWindowShown = true;
        }
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
        mInfoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    /** The view the adapter gave for the shown info window (null if hidden or the adapter gave none). */
    public View getInfoWindowView() {
        return mInfoWindowView;
    }

    @Override
    public String toString() {
        return "Marker{title=" + mTitle + ", position=" + mPosition + "}";
    }
}
