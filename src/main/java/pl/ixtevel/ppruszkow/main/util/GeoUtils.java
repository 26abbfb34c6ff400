package pl.ixtevel.ppruszkow.main.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.ixtevel.ppruszkow.main.Config;
import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.Places;

/**
 * The user's location, and the stored places near it.
 */
public class GeoUtils {

    public interface LocationCallback {
        void onLocationChanged(Location location);

        /**
         * places are the stored places within Config.KILOMETERS_TO_BE_NEAR of location; level is
         * their count.
         */
        void isNear(List<Place> places, int level, Location location);
    }

    /**
     * The most accurate last fix of the enabled providers, or null. Needs the location permission.
     */
    public static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * 0.35 gives "350 m", 2.5 gives "2.5 km".
     */
    public static String formatDistance(double km) {
        if (km < 1) {
            return Math.round(km * 1000) + " m";
        }
        return String.format(Locale.US, "%.1f km", km);
    }

    /**
     * Asks every enabled provider but the passive one for a fix each
     * Config.LOCATION_UPDATED_SECONDS. A fix less accurate than Config.ACCURACY_LIMIT is ignored;
     * for the others the near places go to isNear, then the fix to onLocationChanged. Needs the
     * location permission. Returns the listener to give to removeLocationUpdates.
     */
    public static LocationListener requestLocationUpdates(Context context, final LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location.getAccuracy() > Config.ACCURACY_LIMIT) {
                    return;
                }
                Places places = new Places();
                places.loadPlaces();
                List<Place> nearPlaces = new ArrayList<>();
                for (Place place : places.places) {
                    if (place.distanceTo(location) <= Config.KILOMETERS_TO_BE_NEAR) {
                        nearPlaces.add(place);
                    }
                }
                callback.isNear(nearPlaces, nearPlaces.size(), location);
                callback.onLocationChanged(location);
            }
        };
        for (String provider : locationManager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue; // it hands on the other providers' fixes, which would arrive twice
            }
            locationManager.requestLocationUpdates(provider, Config.LOCATION_UPDATED_SECONDS * 1000L, 0, listener);
        }
        return listener;
    }

    public static void removeLocationUpdates(Context context, LocationListener listener) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(listener);
    }
}
