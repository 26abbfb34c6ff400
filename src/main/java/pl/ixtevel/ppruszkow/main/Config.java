/*
 * Holds the app-wide constants for a single rally: the event time window, proximity and GPS
 * accuracy thresholds, the patrol id range, and keys for preferences, tags and logging.
 * isRallyTime checks the current clock against that window.
 */
package pl.ixtevel.ppruszkow.main;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pl.ixtevel.ppruszkow.main.util.DateUtils;

public class Config {
    public static final boolean GODMODE = false;

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Both bounds are parsed once, when the class loads, using DATE_FORMAT and the device's
     * default locale.
     */
    public static final Date RALLY_DATE_START = DateUtils.formatString("2019-04-13 09:00", DATE_FORMAT, Locale.getDefault());
    public static final Date RALLY_DATE_END = DateUtils.formatString("2019-04-13 23:59", DATE_FORMAT, Locale.getDefault());

    public static final int UNKNOWN_TEAM_ID = -1;

    /**
     * Both comparisons are strict, so a time exactly equal to either bound counts as outside the
     * rally.
     */
    public static boolean isRallyTime() {
        Calendar calendar = Calendar.getInstance();
        Date currentTime = calendar.getTime();

        return currentTime.before(RALLY_DATE_END) && currentTime.after(RALLY_DATE_START);
    }

    // in kilometers
    public static final double KILOMETERS_TO_BE_NEAR = 0.071;

    /**
     * Same 0.071 km (71 m) radius as KILOMETERS_TO_BE_NEAR.
     */
    public static final double KILOMETERS_TO_ACTIVATE_QUEST = 0.071;

    public static final float ACCURACY_LIMIT = 200.0f;

    public static final String PREFS_ROUTES = "__PREFS_ROUTES__";

    public static final int PATROL_MIN_ID = 1;
    public static final int PATROL_MAX_ID = 999;

    public static final int LOCATION_UPDATED_SECONDS = 20;

    public static final String CRASHLYTICS_ACTIVITY = "Activity";
    public static final String CRASHLYTICS_FRAGMENT = "Fragment";

    public static final String ROUTE_TAG = "route";
    public static final String PLACE_TAG = "place";
    public static final String MAP_TYPE_TAG = "map_type";

    public static final int START_SCREEN_SKIP_NUMBER = 5;
}
