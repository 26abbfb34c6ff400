package pl.ixtevel.ppruszkow.main.util;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import pl.ixtevel.ppruszkow.main.model.Place;

/**
 * Marker options for the map: one pin colour per place category and another for the user.
 */
public class MapUtils {

    private static final float HUE_OBJECT = BitmapDescriptorFactory.HUE_RED;
    private static final float HUE_MONUMENT = BitmapDescriptorFactory.HUE_ORANGE;
    private static final float HUE_PERSON = BitmapDescriptorFactory.HUE_VIOLET;
    private static final float HUE_USER = BitmapDescriptorFactory.HUE_AZURE;

    private MapUtils() {
    }

    /**
     * The title is the place name, which MapFragment uses to find the place of a marker. A null or
     * unknown category gets the object pin.
     */
    public static MarkerOptions createPlaceMarker(String name, LatLng position, Integer category) {
        return new MarkerOptions()
                .position(position)
                .title(name)
                .icon(placeIcon(category));
    }

    public static MarkerOptions createUserMarker(String title, LatLng position) {
        return new MarkerOptions()
                .position(position)
                .title(title)
                .icon(BitmapDescriptorFactory.defaultMarker(HUE_USER));
    }

    private static BitmapDescriptor placeIcon(Integer category) {
        float hue = HUE_OBJECT;
        if (category != null) {
            switch (category) {
                case Place.CATEGORY_MONUMENT:
                    hue = HUE_MONUMENT;
                    break;
                case Place.CATEGORY_PERSON:
                    hue = HUE_PERSON;
                    break;
            }
        }
        return BitmapDescriptorFactory.defaultMarker(hue);
    }
}
