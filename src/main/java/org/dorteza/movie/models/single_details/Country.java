/*
 * Gson-mapped country with just an id and name, read through getters only; missing keys leave
 * nulls.
 */
package org.dorteza.movie.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A country of a title (also the country list of the configuration and the search filter).
 */
public class Country {

    @SerializedName("country_id")
    @Expose
    private String countryId;

    @SerializedName("name")
    @Expose
    private String name;

    public String getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }
}
