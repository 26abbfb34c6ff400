/*
 * Shows a list of places as a grid inside a plain list: each list row is a horizontal LinearLayout
 * holding COLUMNS cells, so the adapter's count is the number of rows, not of places. For each
 * requested row, getView first works out which slice of the place list belongs to it and stores it
 * in the shared mRowComputeResult. It then either builds a new row or reuses the old one cell by
 * cell. Cells past the last place become blank EmptyView placeholders. Real cells are inflated or
 * reused, then bound to a place's name, distance from the user, photo, colours and a tap handler
 * that passes the place to the callbacks.
 */
package pl.ixtevel.ppruszkow.main.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.location.Location;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.Config;
import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.Places;
import pl.ixtevel.ppruszkow.main.ui.MapFragment;
import pl.ixtevel.ppruszkow.main.util.GeoUtils;
import pl.ixtevel.ppruszkow.main.util.UIUtils;

public class PlacesAdapter extends BaseAdapter{
    /**
     * Number of cells per row; 2 is replaced in the constructor by a resource value, so different
     * resource configurations can change the grid width.
     */
    private int COLUMNS = 2;
    private final int mInternalPadding = 6;
    private int mContentTopClearance = 0;
    private Context context;
    private MapFragment.Callbacks mCallbacks;
    private Places placeContainer;

    /**
     * Used for the distance text at bind time; a change reaches only rows that are bound again
     * afterwards.
     */
    private Location mUserLocation;

    /**
     * A single instance that every getView call overwrites; its contents describe only the row
     * currently being built.
     */
    PlacesAdapter.RowComputeResult mRowComputeResult = new PlacesAdapter.RowComputeResult();

    public PlacesAdapter(Context context, Places container, MapFragment.Callbacks callbacks, Location userLocation) {
        this.context = context;
        this.mCallbacks = callbacks;
        this.placeContainer=container;
        this.mUserLocation = userLocation;
        COLUMNS = context.getResources().getInteger(R.integer.places_list_columns_number);
    }

    /**
     * Only stores the location and does not refresh the list, so rows already on screen keep their
     * old distance until they are rebound.
     */
    public void setUserLocation(Location userLocation){
        this.mUserLocation = userLocation;
    }

    @Override
    public int getCount() {
        // Rows needed for all places, rounding up so a partly filled last row still counts; with 2
        // columns, 5 places give ceil(5 / 2.0) = 3 rows.
        return (int) Math.ceil((double) (placeContainer.places.size()) /  COLUMNS);
    }

    @Override
    public Object getItem(int i) {
        return placeContainer.places.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }

    /**
     * Rows that computeRowContent cannot find (position past the last place) get a bare View, or
     * keep the recycled one unchanged.
     */
    private View getRowView(int position, View convertView, ViewGroup parent) {

        // Compute which elements go where
        boolean checkMembership = computeRowContent(position, mRowComputeResult);
        if (checkMembership) return makeItemRow(convertView, mRowComputeResult);
        else if (convertView == null) return new View(this.context);
        return convertView;
    }

    private View makeItemRow(View convertView, RowComputeResult rowContent) {
        if (convertView == null) return makeNewItemRow(rowContent);
        else return recycleItemRow(convertView, rowContent);
    }

    /**
     * Applies the same margins and weight to every cell, so the cells of a row split its width
     * evenly.
     */
    private LinearLayout.LayoutParams setupLayoutParams(View view){
        LinearLayout.LayoutParams params = null;
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            // re-use existing layout params (saves layout calls)
            params = (LinearLayout.LayoutParams) view.getLayoutParams();
        } else {
            // could not re-use layout params
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // Half the padding on each side means two neighbouring cells are separated by 3 + 3 = 6
        // pixels in total.
        params.leftMargin = mInternalPadding / 2;
        params.rightMargin = mInternalPadding / 2;
        params.bottomMargin = mInternalPadding;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT ;
        params.weight=1.0f;
        view.setLayoutParams(params);
        return  params;
    }

    /**
     * Builds a fresh row with exactly COLUMNS children, in the order the recycle path later
     * expects to find them by index.
     */
    private View makeNewItemRow(RowComputeResult rowContent) {
        LinearLayout view = new LinearLayout(context);
        AbsListView.LayoutParams listLayoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        view.setOrientation(LinearLayout.HORIZONTAL);
        // AbsListView params are used because the row itself is a direct child of the list.
        view.setLayoutParams(listLayoutParams);

        for (int i = 0; i < COLUMNS; i++) {
            View v = getItemView(rowContent, i, null, view);
            view.addView(v, setupLayoutParams(v));

        }
        return view;
    }



    /**
     * Assumes convertView is a row this adapter built earlier, with its cells at indexes 0 to
     * COLUMNS - 1.
     */
    private View recycleItemRow(View view, RowComputeResult rowContent) {
        // Re-use an existing row view!
        LinearLayout row = (LinearLayout) view;

        // Re-use existing children!
        for (int i = 0; i < COLUMNS; i++) {
            View child = row.getChildAt(i);
            View v = getItemView(rowContent, i, child, row);

            // Recycle only if different
            if (child != v) {

                // A replaced cell gets new margins before it is put back at the same index, so the
                // column order stays the same.
                LinearLayout.LayoutParams params = setupLayoutParams(v);

                row.removeViewAt(i);
                row.addView(v, i, params);
            }
        }

        return row;
    }

    /**
     * Decides for one cell whether it shows a place or a placeholder; a recycled placeholder can
     * become a real cell and the reverse, because the kind of view is checked each time.
     */
    private View getItemView(RowComputeResult rowContent, int index, View recycleView, ViewGroup collectionView) {
        // groupOffset is the flat index of the row's first place, so groupOffset + index is this
        // cell's place; with 5 places and 2 columns, cell 1 of row 2 is index 5 and gets a
        // placeholder.
        if (rowContent.groupOffset + index >= placeContainer.places.size()) {
            // Past the end!
            // Use an empty view (recycle or create a new one)
            if (recycleView != null && recycleView instanceof EmptyView) {
                return recycleView;
            } else {
                View v = new EmptyView(context);
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                return v;
            }
        } else {
            View v;
            // An EmptyView lacks the item layout's child views, so it cannot be rebound and a new
            // item view is inflated instead.
            if (recycleView == null || recycleView instanceof EmptyView) {
                v = newCollectionItemView(context, collectionView);
            } else {
                v = recycleView;
            }
            bindCollectionItemView(context, v, rowContent, index);
            return v;
        }
    }

    /**
     * Result of computeRowContent: the row number, the flat index of its first place, and the
     * places for that row (fewer than COLUMNS on a short last row).
     */
    private class RowComputeResult {
        int row, groupOffset;
        ArrayList<Place> group;
    }

    /**
     * Walks the flat list while counting columns and rows until it reaches the first place of the
     * requested row. With 2 columns and 5 places, position 2 is reached at i = 4, giving
     * groupOffset 4 and a group of one place. Position 3 is never reached, so the method returns
     * false.
     */
    private boolean computeRowContent(int position, PlacesAdapter.RowComputeResult result) {
        // Find the group at this position.
        // If there is no such group, bail!
        int row = 0, index = 0;
        for (int i = 0; i < placeContainer.places.size(); ++i) {
            if (row == position) {
                // Compute group content
                result.row = position;
                result.group = new ArrayList<Place>();
                // Takes up to COLUMNS places starting at i and stops early at the end of the list.
                for (int j = 0; j < COLUMNS; ++j) {
                    int groupIndex = i + j;
                    if (groupIndex >= placeContainer.places.size()) break; // Past last group!
                    result.group.add(placeContainer.places.get(groupIndex));
                }

                // Remember the group offset
                result.groupOffset = i;

                // Done
                return true;
            }

            // Advance to the next item
            // More columns in this row?
            if (index < COLUMNS - 1) {
                // With COLUMNS equal to 1 this branch is never taken, so every place starts a new
                // row.
                ++index;
            } else {
                ++row;
                index = 0;
            }
        }

        // Reached the end of the groups but not the correct row
        return false;
    }

    /**
     * Inflating with attachToRoot false returns the item view itself, which the caller then adds
     * to the row with its own layout params.
     */
    private View newCollectionItemView(Context context, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(R.layout.list_item_places, parent, false);
    }

    /**
     * Fills one inflated cell from rowContent.group at the given column index; index must be below
     * the group size, which getItemView guarantees by handling cells past the end first.
     */
    private void bindCollectionItemView(Context context, View view, RowComputeResult rowContent, int index) {
        final Place place = rowContent.group.get(index);

        // The stored colour has no leading '#', so it is added here; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        final int color = Color.parseColor("#" + place.color);
        final TextView tvPlaceName = (TextView) view.findViewById(R.id.place_title);
        final TextView tvPlaceDistance = (TextView) view.findViewById(R.id.place_distance);
        final TextView tvPlaceDescription = (TextView) view.findViewById(R.id.place_description);
        final View tvPlaceTarget = view.findViewById(R.id.place_target);
        final TextView tvBeenHere = (TextView) view.findViewById(R.id.tvBeenHere);

        // Whether the place counts as visited depends on Config.isRallyTime(); the label is
        // cleared otherwise because reused views still hold the previous place's text.
        if (place.getVisited(Config.isRallyTime()))
            tvBeenHere.setText(tvBeenHere.getContext().getString(R.string.you_been_here));
        else
            tvBeenHere.setText("");

        int sessionColorBackground = UIUtils.scaleSessionColorToDefaultBG(color);
        final ImageView photoViewContainer = (ImageView) view.findViewById(R.id.session_photo_colored);
        ViewParent photoBackgroundView = photoViewContainer.getParent();
        Glide.with(context).load(place.getPhotoThumbURL()).centerCrop().crossFade().into(photoViewContainer);
        // Clearing first keeps a filter from the previous place on a reused view from carrying
        // over, even though one of the two filters below is always set.
        photoViewContainer.clearColorFilter();
        if (place.isNear)
            photoViewContainer.setColorFilter(new LightingColorFilter(0xffaaaaaa, 0x000000));
        else
            photoViewContainer.setColorFilter(UIUtils.makeSessionImageScrimColorFilter(color));

        // A per-place transition name lets a shared-element transition match this photo to the
        // same place in the next screen.
        ViewCompat.setTransitionName(photoViewContainer, "photo_" + place.placeId);

        // The tinted background goes on the photo's parent when it is a View, so the colour shows
        // around the image; otherwise it goes on the image itself.
        if (photoBackgroundView != null && photoBackgroundView instanceof View) {
            ((View) photoBackgroundView).setBackgroundColor(sessionColorBackground);
        } else {
            photoViewContainer.setBackgroundColor(sessionColorBackground);
        }

        // A missing name or description shows as "?".
        tvPlaceName.setText(place.name == null ? "?" : place.name);
        double dist = place.distanceTo(mUserLocation);
        // Distance text is written only when distanceTo returns something other than -1; else it is
        // cleared.
        if (dist != -1) {
            tvPlaceDistance.setText(GeoUtils.formatDistance(dist));
        } else {
            tvPlaceDistance.setText("");
        }
        tvPlaceDescription.setText(place.shortDesc == null ? "?" : place.shortDesc);
        // INVISIBLE hides the indicator but keeps the space it takes in the layout.
        view.findViewById(R.id.indicator_in_schedule).setVisibility(View.INVISIBLE);

        // Each bind replaces the listener of a reused cell, so a tap always reports the place
        // bound last; with no callbacks set, the tap does nothing.
        tvPlaceTarget.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    mCallbacks.onPlaceSelected(place);
                }
            }
        });
    }

    /**
     * Placeholder type for cells past the last place; getItemView tells placeholders from item
     * views by this class.
     */
    private static class EmptyView extends View {
        private EmptyView(Context context) {
            super(context);
        }
    }

}
