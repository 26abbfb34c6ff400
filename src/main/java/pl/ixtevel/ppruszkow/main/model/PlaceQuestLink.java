/*
 * Represents a DBFlow row joining one place to one quest by id, written and read by Place.
 */
package pl.ixtevel.ppruszkow.main.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.raizlabs.android.dbflow.structure.BaseModel;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlaceQuestLink extends BaseModel {

    int id;

    int placeId;

    int questId;
}
