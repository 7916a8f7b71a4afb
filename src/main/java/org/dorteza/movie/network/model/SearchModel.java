/*
 * Gson model of a search reply made of two independent lists, either of which is null when its key
 * is missing.
 */
package org.dorteza.movie.network.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Search results: titles and live TV channels.
 */
public class SearchModel {

    /**
     * The movie key holds every title hit, and CommonModel.getIsTvseries() tells series apart from
     * movies.
     */
    @SerializedName("movie")
    @Expose
    private List<CommonModel> movie;

    @SerializedName("tv_channels")
    @Expose
    private List<Channel> tvChannels;

    public List<CommonModel> getMovie() {
        return movie;
    }

    public List<Channel> getTvChannels() {
        return tvChannels;
    }
}
