/*
 * Gson-mapped title entry with getters only. Each field takes the JSON key named in its
 * SerializedName and stays null when that key is absent.
 */
package org.dorteza.movie.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A title in the favourite, followed and collection lists.
 */
public class Movie {

    @SerializedName("videos_id")
    @Expose
    private String videosId;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;

    @SerializedName("video_quality")
    @Expose
    private String videoQuality;

    /**
     * The rating is held as text, so sorting or comparing ratings needs a parse, which fails on
     * null or non-numeric values.
     */
    @SerializedName("imdb_rating")
    @Expose
    private String imdbRating;

    /**
     * is_paid, is_tvseries and is_persian are kept as strings as the server sends them: a JSON
     * true or 1 arrives as "true" or "1", so checks must match the exact form.
     */
    @SerializedName("is_paid")
    @Expose
    private String isPaid;

    @SerializedName("release")
    @Expose
    private String release;

    @SerializedName("is_tvseries")
    @Expose
    private String isTvseries;

    @SerializedName("is_persian")
    @Expose
    private String isPersian;

    @SerializedName("update_text")
    @Expose
    private String updateText;

    /**
     * Held as the server's string; no date parsing happens here.
     */
    @SerializedName("date_time")
    @Expose
    private String dateTime;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoQuality() {
        return videoQuality;
    }

    public String getimdbrating() {
        return imdbRating;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getRelease() {
        return release;
    }

    public String getIsTvseries() {
        return isTvseries;
    }

    public String getisPersian() {
        return isPersian;
    }

    public String getupdate_text() {
        return updateText;
    }

    public String getdate_time() {
        return dateTime;
    }
}
