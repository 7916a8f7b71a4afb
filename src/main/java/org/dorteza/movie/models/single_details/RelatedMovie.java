/*
 * Gson-mapped related title read through getters only. SingleDetails uses this same type for both
 * related_movie and related_tvseries, so a series entry has the same fields as a movie entry.
 */
package org.dorteza.movie.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A related movie or series.
 */
public class RelatedMovie {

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
     * is_paid and is_persian are string flags held as sent. imdb_rating and release are text too,
     * so numeric checks need a parse that fails on null.
     */
    @SerializedName("is_paid")
    @Expose
    private String isPaid;

    @SerializedName("is_persian")
    @Expose
    private String isPersian;

    @SerializedName("imdb_rating")
    @Expose
    private String imdbRating;

    @SerializedName("release")
    @Expose
    private String release;

    @SerializedName("last_ep_added")
    @Expose
    private String lastEpAdded;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getisPersian() {
        return isPersian;
    }

    public String getimdbrating() {
        return imdbRating;
    }

    public String getRelease() {
        return release;
    }

    public String getlast_ep_added() {
        return lastEpAdded;
    }
}
