/*
 * Records, per place id, whether the place is marked visited for the team and for the individual,
 * and is persisted as a database model. From JSON only the id key is read, into placeId; Jackson
 * skips both visited flags, so they keep their false default.
 */
package pl.ixtevel.ppruszkow.main.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Storage extends BaseModel {
    @JsonProperty("id")
    public Integer placeId;
    @JsonIgnore
    public boolean isTeamVisited = false;
    @JsonIgnore
    public boolean isVisited = false;

    public Storage() {
    }

    public Storage(Integer placeId, boolean isTeamVisited, boolean isVisited) {
        this.placeId = placeId;
        this.isTeamVisited = isTeamVisited;
        this.isVisited = isVisited;
    }

    /**
     * The isTeam argument picks which of the two visited fields is read or written.
     */
    public Boolean getVisited(boolean isTeam) {
        if (isTeam)
            return this.isTeamVisited;
        else
            return this.isVisited;
    }

    public void setVisited(boolean isTeam, boolean visited) {
        if (isTeam)
            this.isTeamVisited = visited;
        else
            this.isVisited = visited;
    }
}
