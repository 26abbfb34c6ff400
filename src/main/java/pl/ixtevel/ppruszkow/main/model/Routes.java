/*
 * Holds a list of Route objects and applies per-route operations across it.
 */
package pl.ixtevel.ppruszkow.main.model;

import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

public class Routes extends Prefs {

    public List<Route> routes = new ArrayList<>();

    public Routes() {
    }

    public Routes(List<Route> routes) {
        this.routes = routes;
    }

    /**
     * Replaces the list with every Route row in the database; the loops below act only on whatever
     * this list holds, so an empty list makes them do nothing.
     */
    public void loadRoutes() {
        this.routes = new Select().from(Route.class).queryList();
    }

    public void loadLinkPlaces() {
        for (Route r : routes) {
            r.loadLinkPlaces();
        }
    }

    public void generateRoutePlaceLinks() {
        for (Route r : routes) {
            r.generateRoutePlaceLink();
        }
    }

}
