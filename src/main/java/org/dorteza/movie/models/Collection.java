/*
 * Gson model of one collection. Each field maps the JSON key in its @SerializedName, and @Expose
 * marks it for Gson instances built to honour that annotation. The getters return the parsed
 * values unchanged, so a missing key gives null, the videos list included.
 */
package org.dorteza.movie.models;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A collection of titles.
 */
public class Collection {

    @SerializedName("collection_id")
    @Expose
    private String collectionId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    /**
     * Each element is parsed as a full Movie. The field is null when the key is absent and an
     * empty list when the server sends [].
     */
    @SerializedName("videos")
    @Expose
    private List<Movie> videos;

    public String getcollection_id() {
        return collectionId;
    }

    public String getname() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getimage_url() {
        return imageUrl;
    }

    public List<Movie> getvideos() {
        return videos;
    }
}
