/*
 * One row pairing a route id with a place id; Route writes these rows and reads them back.
 */
package pl.ixtevel.ppruszkow.main.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.raizlabs.android.dbflow.structure.BaseModel;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RoutePlaceLink extends BaseModel {
    int id;
    int routeId;
    int placeId;
}
