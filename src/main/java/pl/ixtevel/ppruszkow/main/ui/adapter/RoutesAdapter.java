/*
 * Shows a list of routes, one per row, using the same row-and-cell machinery as the places grid
 * with COLUMNS fixed at 1. Each getView call stores the route for the requested position in the
 * shared mRowComputeResult, then builds a new row or rebinds the cell of a recycled one. Binding
 * sets the route's title, description and distance, a line counting how many of its places were
 * visited, and the tinted photo of a randomly picked place on the route. It also sets a tap
 * handler that passes the route to the callbacks.
 */
package pl.ixtevel.ppruszkow.main.ui.adapter;

import android.content.Context;
import android.graphics.Color;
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
import java.util.Random;

import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.Config;
import pl.ixtevel.ppruszkow.main.model.Route;
import pl.ixtevel.ppruszkow.main.model.Routes;
import pl.ixtevel.ppruszkow.main.ui.MapFragment;
import pl.ixtevel.ppruszkow.main.util.UIUtils;

public class RoutesAdapter extends BaseAdapter {
    /**
     * Fixed at one cell per row, and not read from resources, so row position and route index are
     * the same.
     */
    private int COLUMNS = 1;
    private final int mInternalPadding = 6;
    private int mContentTopClearance = 0;
    private Context context;
    private MapFragment.Callbacks mCallbacks;
    private Routes routesContainer;

    /**
     * A single instance overwritten on every getView call; it is valid only while that row is
     * built.
     */
    RoutesAdapter.RowComputeResult mRowComputeResult = new RoutesAdapter.RowComputeResult();

    /**
     * Unlike the places list, no user location is kept, because route rows show a stored distance.
     */
    public RoutesAdapter(Context context, Routes container, MapFragment.Callbacks callbacks) {
        this.context = context;
        this.mCallbacks = callbacks;
        this.routesContainer = container;
    }

    @Override
    public int getCount() {
        // With one column this equals the number of routes.
        return (int) Math.ceil((double) routesContainer.routes.size() / COLUMNS);
    }

    @Override
    public Object getItem(int i) {
        // Because each row holds one route, the row position matches the index of the route
        // returned here.
        return routesContainer.routes.get(i);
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
     * A position with no route yields a bare View, or the recycled view unchanged.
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
     * Same margins and weight for every cell; with one column the cell spans the row minus 3
     * pixels on each side.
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

        params.leftMargin = mInternalPadding / 2;
        params.rightMargin = mInternalPadding / 2;
        params.bottomMargin = mInternalPadding;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT ;
        params.weight=1.0f;
        view.setLayoutParams(params);
        return  params;
    }

    /**
     * Creates a horizontal row with COLUMNS children, which the recycle path later finds by index.
     */
    private View makeNewItemRow(RowComputeResult rowContent) {
        LinearLayout view = new LinearLayout(context);
        AbsListView.LayoutParams listLayoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setLayoutParams(listLayoutParams);

        for (int i = 0; i < COLUMNS; i++) {
            View v = getItemView(rowContent, i, null, view);
            view.addView(v, setupLayoutParams(v));

        }
        return view;
    }



    /**
     * Expects convertView to be a LinearLayout row built by this adapter, with its cell at index
     * 0.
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

                // A replaced cell gets fresh margins and goes back in at the same index.
                LinearLayout.LayoutParams params = setupLayoutParams(v);

                row.removeViewAt(i);
                row.addView(v, i, params);
            }
        }

        return row;
    }

    /**
     * Chooses between a placeholder and a bound route view for one cell; the kind of a recycled
     * view is checked on every call.
     */
    private View getItemView(RowComputeResult rowContent, int index, View recycleView, ViewGroup collectionView) {
        if (rowContent.groupOffset + index >= routesContainer.routes.size()) {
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
            // A placeholder cannot hold route data, so an item view is inflated instead of reusing
            // it.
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
     * Row number, flat index of the row's first route, and the routes in the row (one here).
     */
    private class RowComputeResult {
        int row, groupOffset;
        ArrayList<Route> group;
    }

    /**
     * Counts through the routes until the requested row starts. With COLUMNS = 1, index < 0 never
     * holds, so the row count goes up on every route and position p resolves to groupOffset p; a
     * position at or past the route count returns false.
     */
    private boolean computeRowContent(int position, RowComputeResult result) {
        // Find the group at this position.
        // If there is no such group, bail!
        int row = 0, index = 0;
        for (int i = 0; i < routesContainer.routes.size(); ++i) {
            if (row == position) {
                // Compute group content
                result.row = position;
                result.group = new ArrayList<Route>();
                for (int j = 0; j < COLUMNS; ++j) {
                    int groupIndex = i + j;
                    if (groupIndex >= routesContainer.routes.size()) break; // Past last group!
                    result.group.add(routesContainer.routes.get(groupIndex));
                }

                // Remember the group offset
                result.groupOffset = i;

                // Done
                return true;
            }

            // Advance to the next item
            // More columns in this row?
            if (index < COLUMNS - 1) {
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
     * Inflates the route item layout without attaching it, so the row can add it with its own
     * params.
     */
    private View newCollectionItemView(Context context, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(R.layout.list_item_routes, parent, false);
    }

    /**
     * Binds one route to a cell; index comes from getItemView, which only calls this for indexes
     * inside the group.
     */
    private void bindCollectionItemView(Context context, View view, RowComputeResult rowContent, int index) {
        final Route route = rowContent.group.get(index);

        // A '#' is put in front of the stored colour; text that is not a valid colour makes
        // Color.parseColor throw IllegalArgumentException.
        final int color = Color.parseColor("#" + route.color);
        final TextView tvRouteTitle = (TextView) view.findViewById(R.id.route_title);
        final TextView tvRouteDescription = (TextView) view.findViewById(R.id.route_description);
        final TextView tvRouteDistance = (TextView) view.findViewById(R.id.route_distance);
        final TextView tvBeenHere = (TextView) view.findViewById(R.id.tvBeenHere);
        final View tvPlaceTarget = view.findViewById(R.id.place_target);

        // Zero visited places gives the not-visited string; otherwise the text is visited_places,
        // the count text and places_from_this_route joined by spaces. Both counts depend on
        // Config.isRallyTime().
        tvBeenHere.setText(
                route.getVisitedPlaceCount(Config.isRallyTime())==0?
                tvBeenHere.getContext().getString(R.string.not_visited_places):
                tvBeenHere.getContext().getString(R.string.visited_places) + " " +
                        route.getVisitedPlaceCountText(Config.isRallyTime()) + " " +
                        tvBeenHere.getContext().getString(R.string.places_from_this_route));

        int sessionColorBackground = UIUtils.scaleSessionColorToDefaultBG(color);
        final ImageView photoViewContainer = (ImageView) view.findViewById(R.id.session_photo_colored);
        ViewParent photoBackgroundView = photoViewContainer.getParent();
        // A new random place is picked on every bind, so the image of a route can change each time
        // its row is rebound. With no places, the image is cleared.
        Random r = new Random();

        // Show the photo of a random place on this route
        int photoListSize = route.places.size();
        // Both branches also reset a recycled cell: either a new load replaces the old image, or
        // any pending load is cancelled and the drawable removed, so no earlier route's photo
        // stays on screen.
        if (photoListSize > 0) {
            int photoIdx = r.nextInt(photoListSize);
            Glide.with(context).load(route.places.get(photoIdx).getPhotoThumbURL()).centerCrop().crossFade().into(photoViewContainer);
        } else {
            Glide.clear(photoViewContainer);
            photoViewContainer.setImageDrawable(null);
        }
        // The scrim filter is always set here, and it replaces any filter left on a reused view.
        photoViewContainer.setColorFilter(UIUtils.makeSessionImageScrimColorFilter(color));

        // The transition name is built from the description text, so two routes with the same
        // description share a name.
        ViewCompat.setTransitionName(photoViewContainer, "photo_" + route.desc);

        // The background colour goes on the parent View when there is one, otherwise on the image.
        if (photoBackgroundView != null && photoBackgroundView instanceof View) {
            ((View) photoBackgroundView).setBackgroundColor(sessionColorBackground);
        } else {
            photoViewContainer.setBackgroundColor(sessionColorBackground);
        }

        tvRouteDistance.setText(route.getDistance());
        // A missing title shows as empty text, while a missing description shows as "?".
        tvRouteTitle.setText(route.title == null ? "" : route.title);
        tvRouteDescription.setText(route.desc == null ? "?" : route.desc);
        // INVISIBLE hides the indicator but keeps its space in the layout.
        view.findViewById(R.id.indicator_in_schedule).setVisibility(View.INVISIBLE);

        // Each bind installs a new listener, so a reused cell reports the route bound last.
        tvPlaceTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onRouteSelected(route);
            }
        });
    }

    /**
     * Placeholder for cells past the last route; detected by type when views are recycled.
     */
    private static class EmptyView extends View {
        private EmptyView(Context context) {
            super(context);
        }
    }
}
