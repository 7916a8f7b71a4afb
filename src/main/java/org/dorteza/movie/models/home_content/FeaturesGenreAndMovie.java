/*
 * Gson-mapped home-screen row: genre fields plus the videos list, read through getters only.
 */
package org.dorteza.movie.models.home_content;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A featured genre with its titles.
 */
public class FeaturesGenreAndMovie {

    @SerializedName("genre_id")
    @Expose
    private String genreId;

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
     * The element type is home_content.Video from this package, not the single_details server
     * Video. The list is null if the key is missing and empty if the JSON array is empty.
     */
    @SerializedName("videos")
    @Expose
    private List<Video> videos;

    public String getGenreId() {
        return genreId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getimage_url() {
        return imageUrl;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
