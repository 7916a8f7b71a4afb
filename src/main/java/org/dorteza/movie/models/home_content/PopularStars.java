/*
 * Gson-mapped star entry with an id, name and image URL, read through getters only. getStartId
 * returns the star_id value, and missing keys leave fields null.
 */
package org.dorteza.movie.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A popular star.
 */
public class PopularStars {

    @SerializedName("star_id")
    @Expose
    private String startId;

    @SerializedName("star_name")
    @Expose
    private String starName;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getStartId() {
        return startId;
    }

    public String getStarName() {
        return starName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
