/*
 * Gson model pairing a live TV category's id and title with its nested list of Channel objects.
 */
package org.dorteza.movie.network.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A live TV category with its channels.
 */
public class LiveTvCategory {

    @SerializedName("live_tv_category_id")
    @Expose
    private String liveTvCategoryId;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("channels")
    @Expose
    private List<Channel> channels;

    public String getLiveTvCategoryId() {
        return liveTvCategoryId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the very list Gson built, not a copy, or null when the reply has no channels key.
     */
    public List<Channel> getChannels() {
        return channels;
    }
}
