/*
 * Builds custom info windows for place markers by finding each marker's place through its title in
 * the marker map shared with MapFragment. getInfoWindow supplies the whole window, so
 * getInfoContents returns null.
 */
package pl.ixtevel.ppruszkow.main.ui;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

import pl.ixtevel.ppruszkow.R;

class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private HashMap<String, MapFragment.MarkerModel> mMarkers;
    private LayoutInflater mInflater;
    private Resources mResources;
    private View mViewPlace = null;
    private View mViewSession = null;
    private View mViewTitleOnly = null;
    private String roomTitle;

    public MapInfoWindowAdapter(LayoutInflater inflater, Resources resources, HashMap<String, MapFragment.MarkerModel> markers) {
        mInflater = inflater;
        mResources = resources;
        mMarkers = markers;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return renderPlace(marker);
    }

    /**
     * One view is inflated on first use and reused, with name and short description overwritten on
     * each call; a title missing from the map throws.
     */
    private View renderPlace(Marker marker) {
        if (mViewPlace == null) {
            mViewPlace = mInflater.inflate(R.layout.map_info_place, null);
        }

        TextView placeName = (TextView) mViewPlace.findViewById(R.id.map_info_title);
        placeName.setText(mMarkers.get(marker.getTitle()).place.name);

        TextView placeShortDesc = (TextView) mViewPlace.findViewById(R.id.map_info_content);
        placeShortDesc.setText(mMarkers.get(marker.getTitle()).place.shortDesc);

        return mViewPlace;
    }

    /**
     * Fills a separately cached title-only layout with the given text.
     */
    private View renderTitleOnly(String title) {
        if (mViewTitleOnly == null) {
            mViewTitleOnly = mInflater.inflate(R.layout.map_info_titleonly, null);
        }
        TextView tv = (TextView) mViewTitleOnly.findViewById(R.id.map_info_title);
        tv.setText(title);
        return mViewTitleOnly;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
