/*
 * Gson-mapped director holding only a name, which is null if the key is absent.
 */
package org.dorteza.movie.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A director of a title.
 */
public class Director {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
