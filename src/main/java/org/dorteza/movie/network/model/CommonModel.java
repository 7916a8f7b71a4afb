/*
 * Gson model for one search hit, reached through SearchModel.getMovie().
 */
package org.dorteza.movie.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A title in the search results.
 */
public class CommonModel {

    @SerializedName("videos_id")
    @Expose
    private String videosId;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;

    /**
     * is_tvseries is a string flag rather than a boolean, so callers compare its text to tell a
     * series from a movie.
     */
    @SerializedName("is_tvseries")
    @Expose
    private String isTvseries;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getIsTvseries() {
        return isTvseries;
    }
}
