package org.dorteza.movie.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.dorteza.movie.utils.VideoEntry;

/**
 * A live TV category of the configuration. It is kept in VideoRegistry.videos, whose element type
 * is VideoEntry, hence the base class.
 */
public class TvCategory extends VideoEntry {

    @SerializedName("live_tv_category")
    @Expose
    private String liveTvCategory;

    public String getLiveTvCategory() {
        return liveTvCategory;
    }
}
