/*
 * Gson-mapped season: a name string and its Episode list in JSON order, read through getters only;
 * the list is null when episodes is missing.
 */
package org.dorteza.movie.models.single_details;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A season of a series and its episodes.
 */
public class Season {

    @SerializedName("seasons_name")
    @Expose
    private String seasonsName;

    @SerializedName("episodes")
    @Expose
    private List<Episode> episodes;

    public String getSeasonsName() {
        return seasonsName;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }
}
