/*
 * A quest with text, photo and id, read from JSON and stored as a row of the Quest table through
 * Quest_Table; null fields are left out when written as JSON.
 */
package pl.ixtevel.ppruszkow.main.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class Quest extends BaseModel {
    @JsonProperty("desc")
    public String desc;

    @JsonProperty("photo")
    public String photo;

    @JsonProperty("id")
    public Integer id;
}
