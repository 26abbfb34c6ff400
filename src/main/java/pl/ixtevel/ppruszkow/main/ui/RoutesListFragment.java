/*
 * Shows the stored routes, each loaded with its linked places, in a list built from the places
 * layout. The data is read from the database while the view is created. A row tap reaches the
 * hosting activity through MapFragment.Callbacks.
 */
package pl.ixtevel.ppruszkow.main.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import pl.ixtevel.ppruszkow.R;
import pl.ixtevel.ppruszkow.main.Config;
import pl.ixtevel.ppruszkow.main.model.Routes;
import pl.ixtevel.ppruszkow.main.ui.adapter.RoutesAdapter;
import pl.ixtevel.ppruszkow.main.ui.widget.CollectionView;

/**
 * Lists the stored routes with their places. The hosting activity must implement
 * MapFragment.Callbacks.
 */
public class RoutesListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Crashlytics.setString(Config.CRASHLYTICS_FRAGMENT, getClass().getName());
        // Reuses the places list layout, so the same collection view and empty text view serve
        // both lists.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_places, container, false);
        CollectionView collectionView = (CollectionView) rootView.findViewById(R.id.places_collection_view);
        Routes routes = new Routes();
        routes.loadRoutes();
        // Places are loaded after the routes, because the links belong to the routes just read.
        routes.loadLinkPlaces();
        // With no stored routes, for example before the first download, the empty text appears
        // over the still attached, empty list.
        if (routes.routes.isEmpty()) {
            TextView emptyView = (TextView) rootView.findViewById(R.id.empty_text);
            emptyView.setText("Brak danych");
            emptyView.setVisibility(View.VISIBLE);
        }
        // The cast throws a ClassCastException if the hosting activity does not implement
        // MapFragment.Callbacks.
        collectionView.setAdapter(new RoutesAdapter(getActivity(), routes, (MapFragment.Callbacks) getActivity()));
        return rootView;
    }
}
