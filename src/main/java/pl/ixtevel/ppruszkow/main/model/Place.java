/*
 * Represents a map place that Jackson reads from JSON and DBFlow stores as a row, while the
 * visited and near flags live only in memory. Its quests are stored through link rows.
 * generatePlaceQuestLink saves the quests and writes one PlaceQuestLink per quest. loadLinkQuests
 * later finds the link rows for placeId and loads the quests with those ids, so links must be
 * written before they can be loaded. The remaining helpers turn lat and lng into map and location
 * objects.
 */
package pl.ixtevel.ppruszkow.main.model;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pl.ixtevel.ppruszkow.main.util.AppDatabase;

/**
 * Unknown JSON keys are skipped, so extra server fields do not make parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Place extends BaseModel {
    @JsonProperty("id")
    public Integer placeId;
    @JsonProperty("name")
    public String name;
    @JsonProperty("lat")
    public Double lat;
    @JsonProperty("lng")
    public Double lng;
    @JsonProperty("address")
    public String address;
    @JsonProperty("category")
    public Integer category;
    @JsonProperty("color")
    public String color;

    @JsonProperty("desc")
    public String desc;

    @JsonProperty("short_desc")
    public String shortDesc;

    @JsonProperty("photo_url")
    public String photoUrl;

    @JsonProperty("photo_thumb")
    public String photoThumb;

    /**
     * The list is empty when the JSON omits the key, but an explicit null sets it to null, which
     * hasQuest allows for.
     */
    @JsonProperty("quests")
    public List<Quest> quests = new ArrayList<>();

    /**
     * These flags are excluded from JSON and are chosen by setVisited and getVisited through the
     * isTeam argument.
     */
    @JsonIgnore
    public boolean isTeamVisited = false;

    @JsonIgnore
    public boolean isVisited = false;

    @JsonIgnore
    public boolean isNear = false;

    /**
     * These are the codes expected in the category field.
     */
    public static final int CATEGORY_OBJECT = 0;
    public static final int CATEGORY_MONUMENT = 1;
    public static final int CATEGORY_PERSON = 2;


    public boolean hasQuest() {
        return quests != null && !quests.isEmpty();
    }

    /**
     * The quests are saved before the links so each link's questId names a stored quest, and
     * placeId should already be set because every link copies it.
     */
    public void generatePlaceQuestLink() {
        AppDatabase.saveAll(quests);
        for(Quest quest: quests) {
            PlaceQuestLink placeQuestLink = new PlaceQuestLink();
            placeQuestLink.questId = quest.id;
            placeQuestLink.placeId = placeId;
            placeQuestLink.save();
        }
    }

    public void loadLinkQuests() {
        // Two queries are run: the link rows for this placeId give the quest ids, and the quests
        // with those ids then replace the in-memory list.
        List<PlaceQuestLink> data = new Select().from(PlaceQuestLink.class).where(PlaceQuestLink_Table.placeId.is(placeId)).queryList();
        List<Integer> ids = new ArrayList<>();
        for(PlaceQuestLink placeQuestLink: data ) {
            ids.add(placeQuestLink.questId);
        }
        quests = new Select().from(Quest.class).where(Quest_Table.id.in(ids)).queryList();
    }

    // Distance in kilometres, or -1 when no location is given
    public float distanceTo(Location location) {
        // Location.distanceTo gives metres, so for example 2500 m becomes 2.5 km after the
        // division by 1000.
        float distance = -1;
        if (location != null)
            distance = location.distanceTo(getLocation()) / 1000;
        return distance;
    }

    public Boolean getVisited(boolean isTeam) {
        if (isTeam) {
            return isTeamVisited;
        } else {
            return isVisited;
        }
    }

    public void setVisited(boolean isTeam, boolean isVisited) {
        if (isTeam) {
            this.isTeamVisited = isVisited;
        } else {
            this.isVisited = isVisited;
        }
    }

    public LatLng getLatLng() {
        // lat and lng are boxed Doubles, so both must be non-null or unboxing throws
        // NullPointerException; the same holds in getLocation.
        return new LatLng(lat, lng);
    }

    public Location getLocation() {
        // "Custom" only labels the provider, since the coordinates are set by hand.
        Location location = new Location("Custom");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    public String getPhotoURL() {
        return photoUrl;
    }

    public String getPhotoThumbURL() {
        return photoThumb;
    }
}
