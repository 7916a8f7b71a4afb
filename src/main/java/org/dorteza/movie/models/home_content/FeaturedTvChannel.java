/*
 * Gson-mapped channel entry read through getters only; all fields are strings and stay null when
 * their key is missing.
 */
package org.dorteza.movie.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A featured live TV channel.
 */
public class FeaturedTvChannel {

    @SerializedName("live_tv_id")
    @Expose
    private String liveTvId;

    @SerializedName("tv_name")
    @Expose
    private String tvName;

    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;

    /**
     * stream_from is kept as the raw string sent beside stream_url; nothing in this class
     * interprets either.
     */
    @SerializedName("stream_from")
    @Expose
    private String streamFrom;

    @SerializedName("stream_url")
    @Expose
    private String streamUrl;

    public String getLiveTvId() {
        return liveTvId;
    }

    public String getTvName() {
        return tvName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getStreamFrom() {
        return streamFrom;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
