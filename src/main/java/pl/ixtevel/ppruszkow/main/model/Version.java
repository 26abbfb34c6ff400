/*
 * Holds a data version number and its last-update text, read from JSON under version and
 * last_update, and stored as a database model.
 */
package pl.ixtevel.ppruszkow.main.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class Version extends BaseModel {

    /**
     * Not read from or written to JSON; it defaults to 0.
     */
    @JsonIgnore
    public Integer id = 0;

    @JsonProperty("version")
    public int version;

    @JsonProperty("last_update")
    public String lastUpdate;

    public static Version loadVersion() {
        // Returns one Version row, or null when the table is empty.
        return new Select().from(Version.class).querySingle();
    }
}
