package pl.ixtevel.ppruszkow.main.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list that shows the rows built by the row adapters (PlacesAdapter, RoutesAdapter).
 */
public class CollectionView extends ListView {
    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
