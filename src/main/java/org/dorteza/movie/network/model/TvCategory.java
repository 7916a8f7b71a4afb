/*
 * Gson model holding a single string, the category value read from each entry of the
 * configuration's tv_category list.
 */
package org.dorteza.movie.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A live TV category of the configuration, kept in VideoRegistry.tvCategories.
 */
public class TvCategory {

    @SerializedName("live_tv_category")
    @Expose
    private String liveTvCategory;

    public String getLiveTvCategory() {
        return liveTvCategory;
    }
}
