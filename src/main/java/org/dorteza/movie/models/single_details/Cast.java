/*
 * Gson-mapped cast entry with a star id, name, a url and an image URL, read through getters only;
 * any key missing from the JSON leaves its field null.
 */
package org.dorteza.movie.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A cast member of a title.
 */
public class Cast {

    @SerializedName("star_id")
    @Expose
    private String starId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getStarId() {
        return starId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
