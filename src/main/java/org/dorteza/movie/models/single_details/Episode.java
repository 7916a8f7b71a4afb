/*
 * Gson-mapped episode read through getters only: its file location and type, image, date,
 * per-episode price and purchase flag, and its subtitles.
 */
package org.dorteza.movie.models.single_details;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.dorteza.movie.models.SubtitleModel;

/**
 * An episode of a series.
 */
public class Episode {

    @SerializedName("episodes_id")
    @Expose
    private String episodesId;

    @SerializedName("episodes_name")
    @Expose
    private String episodesName;

    @SerializedName("file_url")
    @Expose
    private String fileUrl;

    @SerializedName("file_type")
    @Expose
    private String fileType;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    @SerializedName("add_date")
    @Expose
    private String addDate;

    /**
     * user_bought and price are per-episode strings held as sent; any price arithmetic needs a
     * parse that fails on null or non-numeric text.
     */
    @SerializedName("user_bought")
    @Expose
    private String userBought;

    @SerializedName("price")
    @Expose
    private String price;

    /**
     * Uses the top-level SubtitleModel, not the single_details Subtitle used by movie servers;
     * null when the key is missing.
     */
    @SerializedName("subtitle")
    @Expose
    private List<SubtitleModel> subtitle;

    public String getEpisodesId() {
        return episodesId;
    }

    public String getEpisodesName() {
        return episodesName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getadd_date() {
        return addDate;
    }

    public String getuser_bought() {
        return userBought;
    }

    public String getprice() {
        return price;
    }

    public List<SubtitleModel> getSubtitle() {
        return subtitle;
    }
}
