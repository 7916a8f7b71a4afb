/*
 * Gson-mapped title entry read through getters only. Every value, numbers and flags included, is
 * held as a string and stays null when its key is missing.
 */
package org.dorteza.movie.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A title in the home rows and the paged title lists.
 */
public class Video {

    /**
     * Named Video like the single_details server class; this one is a title entry, so the import
     * decides which of the two a caller gets.
     */
    @SerializedName("videos_id")
    @Expose
    private String videosId;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("slug")
    @Expose
    private String slug;

    /**
     * release and runtime are kept as text; no unit or date format is imposed here.
     */
    @SerializedName("release")
    @Expose
    private String release;

    @SerializedName("runtime")
    @Expose
    private String runtime;

    @SerializedName("video_quality")
    @Expose
    private String videoQuality;

    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;

    @SerializedName("poster_url")
    @Expose
    private String posterUrl;

    /**
     * is_paid, is_tvseries and is_persian are string flags. Gson turns a JSON true into "true" and
     * 1 into "1", so callers compare against the form the server sends.
     */
    @SerializedName("is_paid")
    @Expose
    private String isPaid;

    @SerializedName("is_tvseries")
    @Expose
    private String isTvseries;

    @SerializedName("imdb_rating")
    @Expose
    private String imdbRating;

    /**
     * total_view is a count held as text; arithmetic on it needs a parse that fails on null.
     */
    @SerializedName("total_view")
    @Expose
    private String totalView;

    @SerializedName("is_persian")
    @Expose
    private String isPersian;

    @SerializedName("last_ep_added")
    @Expose
    private String lastEpAdded;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSlug() {
        return slug;
    }

    public String getRelease() {
        return release;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getVideoQuality() {
        return videoQuality;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getIsTvseries() {
        return isTvseries;
    }

    public String getimdbrating() {
        return imdbRating;
    }

    public String gettotal_view() {
        return totalView;
    }

    public String getisPersian() {
        return isPersian;
    }

    public String getlast_ep_added() {
        return lastEpAdded;
    }
}
