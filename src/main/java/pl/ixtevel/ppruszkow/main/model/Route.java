/*
 * A route read from JSON, with its ordered places, is stored as Place rows plus one RoutePlaceLink
 * per place. loadLinkPlaces rebuilds the place list from those links. The visited counts and text
 * are built from each place's getVisited result.
 */
package pl.ixtevel.ppruszkow.main.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.ixtevel.ppruszkow.main.util.AppDatabase;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class Route extends BaseModel {
    public Route() {
    }

    public Route(List<Place> places, String title, Double distance, String color, String desc, Integer routeId) {
        this.places = places;
        this.title = title;
        this.distance = distance;
        this.color = color;
        this.desc = desc;
        this.routeId = routeId;
    }

    @JsonProperty("distance")
    public Double distance;
    @JsonProperty("title")
    public String title;
    @JsonProperty("color")
    public String color;
    @JsonProperty("desc")
    public String desc;
    @JsonProperty("id")
    public Integer routeId;

    @JsonProperty("places")
    public List<Place> places = new ArrayList<>();

    public void generateRoutePlaceLink() {
        // Places are saved before their links, so the ids the links hold exist as Place rows when
        // loadLinkPlaces queries them.
        AppDatabase.saveAll(places);
        for (Place p : places) {
            RoutePlaceLink routePlaceLink = new RoutePlaceLink();
            routePlaceLink.routeId = routeId;
            routePlaceLink.placeId = p.placeId;
            routePlaceLink.save();
        }
    }

    @JsonIgnore
    public String getDistance() {
        // Display text: for example 2.5 gives "2.5 km". JsonIgnore keeps Jackson from treating
        // this getter as a property.
        return distance+" km";
    }

    public void loadLinkPlaces() {
        // Places follow the link order, the route's order, since the map connects them pair by
        // pair. A place linked twice is returned once.
        List<RoutePlaceLink> routePlaceLinks = new Select().from(RoutePlaceLink.class).where(RoutePlaceLink_Table.routeId.is(routeId)).queryList();
        final List<Integer> placeIds = new ArrayList<>();
        for (RoutePlaceLink rpl : routePlaceLinks) {
            placeIds.add(rpl.placeId);
        }
        // The in() query returns rows in no set order, so the sort below restores link order by
        // each place's first index in placeIds. For example, links 5, 2, 9 give positions 0, 1, 2,
        // so the places come back as 5, 2, 9.
        this.places = new Select().from(Place.class).where(Place_Table.placeId.in(placeIds)).queryList();
        Collections.sort(this.places, new Comparator<Place>() {
            public int compare(Place a, Place b) {
                return placeIds.indexOf(a.placeId) - placeIds.indexOf(b.placeId);
            }
        });
    }


    public int getVisitedPlaceCount(boolean isTeam){
        int visCount =0;
        for (Place place : places) {
            if(place.getVisited(isTeam)) visCount++;
        }
        return visCount;
    }

    public String getVisitedPlaceCountText(boolean isTeam){
        int placeCount = places.size();
        int visitedCount = getVisitedPlaceCount(isTeam);
        // For example, 3 visited out of 5 places gives "3 z 5", and an empty route gives "0 z 0".
        return visitedCount+" z "+placeCount;
    }
}
