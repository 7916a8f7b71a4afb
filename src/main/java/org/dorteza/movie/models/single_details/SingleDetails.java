/*
 * Top-level Gson mapping of one title's detail response, read through getters only. Scalar fields
 * describe the title, its price and purchase state, ads, preview and watermark. The lists carry
 * genres, countries, directors, cast, movie servers, series seasons and related titles, and a
 * Slider adds a slide block. Each getter returns the deserialized object itself, and lists are
 * null when their key is missing.
 */
package org.dorteza.movie.models.single_details;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.dorteza.movie.models.home_content.Slider;

/**
 * All details of one movie or series. status is "error" when the title cannot be shown.
 */
public class SingleDetails {

    /**
     * Nothing in this class checks it; a missing key leaves it null, which is not equal to
     * "error".
     */
    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("release")
    @Expose
    private String release;

    @SerializedName("runtime")
    @Expose
    private String runtime;

    @SerializedName("is_paid")
    @Expose
    private String isPaid;

    /**
     * publication and enable_download are kept as raw strings; their allowed values are whatever
     * the server sends.
     */
    @SerializedName("publication")
    @Expose
    private String publication;

    @SerializedName("enable_download")
    @Expose
    private String enableDownload;

    @SerializedName("trailer_url")
    @Expose
    private String trailerUrl;

    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;

    @SerializedName("poster_url")
    @Expose
    private String posterUrl;

    @SerializedName("imdb_rating")
    @Expose
    private String imdbRating;

    @SerializedName("total_view")
    @Expose
    private String totalView;

    /**
     * comments_num, total_view, imdb_rating and tmn_price are numeric text: a JSON number 12
     * becomes "12", and any arithmetic needs a parse that throws on null or non-numeric input.
     */
    @SerializedName("comments_num")
    @Expose
    private String commentsNum;

    @SerializedName("tmn_price")
    @Expose
    private String tmnPrice;

    /**
     * user_bought is a string flag for the whole title, separate from each Episode's own
     * user_bought.
     */
    @SerializedName("user_bought")
    @Expose
    private String userBought;

    /**
     * ads_id, ads_detail_text and ads_button_text are separate keys, so each may be null
     * independently if it is absent.
     */
    @SerializedName("ads_id")
    @Expose
    private String adsId;

    @SerializedName("ads_detail_text")
    @Expose
    private String adsDetailText;

    @SerializedName("ads_button_text")
    @Expose
    private String adsButtonText;

    /**
     * The preview text and link are separate keys, so either can be null without the other.
     */
    @SerializedName("preview_video_text")
    @Expose
    private String previewVideoText;

    @SerializedName("preview_video_link")
    @Expose
    private String previewVideoLink;

    @SerializedName("update_text")
    @Expose
    private String updateText;

    /**
     * player_watermark and player_watermark_link are raw strings passed on as sent.
     */
    @SerializedName("player_watermark")
    @Expose
    private String playerWatermark;

    @SerializedName("player_watermark_link")
    @Expose
    private String playerWatermarkLink;

    /**
     * A real boolean, unlike the string flags, so a missing key leaves false.
     */
    @SerializedName("is_collection")
    @Expose
    private boolean isCollection;

    /**
     * The age group comes as three separate strings (id, name, description) rather than a nested
     * object.
     */
    @SerializedName("age_group_id")
    @Expose
    private String ageGroupId;

    @SerializedName("age_group_name")
    @Expose
    private String ageGroupName;

    @SerializedName("age_group_desc")
    @Expose
    private String ageGroupDesc;

    @SerializedName("genre")
    @Expose
    private List<Genre> genre;

    @SerializedName("country")
    @Expose
    private List<Country> country;

    @SerializedName("director")
    @Expose
    private List<Director> director;

    @SerializedName("cast")
    @Expose
    private List<Cast> cast;

    /**
     * Resolves to single_details.Video, the per-server file class in this package, not
     * home_content.Video; only Slider is imported from home_content.
     */
    @SerializedName("videos")
    @Expose
    private List<Video> videos;

    @SerializedName("season")
    @Expose
    private List<Season> season;

    /**
     * Related movies and related series use the same RelatedMovie type under two keys.
     */
    @SerializedName("related_movie")
    @Expose
    private List<RelatedMovie> relatedMovie;

    @SerializedName("related_tvseries")
    @Expose
    private List<RelatedMovie> relatedTvseries;

    /**
     * The home_content Slider type, so this block carries its own slider_type and slide list.
     */
    @SerializedName("slider")
    @Expose
    private Slider slider;

    public String getstatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRelease() {
        return release;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getpublication() {
        return publication;
    }

    public String getEnableDownload() {
        return enableDownload;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getimdbrating() {
        return imdbRating;
    }

    public String gettotal_view() {
        return totalView;
    }

    public String getcomments_num() {
        return commentsNum;
    }

    public String gettmn_price() {
        return tmnPrice;
    }

    public String getuser_bought() {
        return userBought;
    }

    public String getads_id() {
        return adsId;
    }

    public String getads_detail_text() {
        return adsDetailText;
    }

    public String getads_button_text() {
        return adsButtonText;
    }

    public String getpreview_video_text() {
        return previewVideoText;
    }

    public String getpreview_video_link() {
        return previewVideoLink;
    }

    public String getupdate_text() {
        return updateText;
    }

    public String getplayer_watermark() {
        return playerWatermark;
    }

    public String getplayer_watermark_link() {
        return playerWatermarkLink;
    }

    public boolean getis_collection() {
        return isCollection;
    }

    public String getage_group_id() {
        return ageGroupId;
    }

    public String getage_group_name() {
        return ageGroupName;
    }

    public String getage_group_desc() {
        return ageGroupDesc;
    }

    public List<Genre> getGenre() {
        return genre;
    }

    public List<Country> getCountry() {
        return country;
    }

    public List<Director> getDirector() {
        return director;
    }

    public List<Cast> getCast() {
        return cast;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public List<Season> getSeason() {
        return season;
    }

    public List<RelatedMovie> getRelatedMovie() {
        return relatedMovie;
    }

    public List<RelatedMovie> getRelatedTvseries() {
        return relatedTvseries;
    }

    public Slider getSlider() {
        return slider;
    }
}
