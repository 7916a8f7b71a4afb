/*
 * Top-level Gson mapping of the home content response: four Slider blocks, the genre, category,
 * country, star, channel and featured-row lists, and a Collection. Each getter hands back the
 * deserialized object itself, so a caller that changes a list changes what every other holder of
 * this HomeContent sees.
 */
package org.dorteza.movie.models.home_content;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.dorteza.movie.models.Collection;

/**
 * Everything the home (and music) screen shows.
 */
public class HomeContent {

    /**
     * An int, so a missing key leaves 0 rather than null, and a non-numeric value makes Gson fail
     * the whole parse.
     */
    @SerializedName("home_content_id")
    @Expose
    private int homeContentId;

    @SerializedName("slider")
    @Expose
    private Slider slider;

    /**
     * notification, slider_second and trailer reuse the Slider shape, so each has its own
     * slider_type and slide list.
     */
    @SerializedName("notification")
    @Expose
    private Slider notification;

    @SerializedName("slider_second")
    @Expose
    private Slider sliderSecond;

    @SerializedName("trailer")
    @Expose
    private Slider trailer;

    @SerializedName("all_genre")
    @Expose
    private List<AllGenre> allGenre;

    /**
     * Categories share the AllGenre type with all_genre, keyed by genre_id as well.
     */
    @SerializedName("all_category")
    @Expose
    private List<AllGenre> allCategory;

    @SerializedName("all_country")
    @Expose
    private List<AllCountry> allCountry;

    @SerializedName("popular_stars")
    @Expose
    private List<PopularStars> popularStarsList;

    @SerializedName("featured_tv_channel")
    @Expose
    private List<FeaturedTvChannel> featuredTvChannel;

    @SerializedName("features_genre_and_movie")
    @Expose
    private List<FeaturesGenreAndMovie> featuresGenreAndMovie;

    @SerializedName("all_collection")
    @Expose
    private Collection allCollection;

    public void setHomeContentId(int homeContentId) {
        this.homeContentId = homeContentId;
    }

    public Slider getSlider() {
        return slider;
    }

    public Slider getnotification() {
        return notification;
    }

    public Slider getslidersecond() {
        return sliderSecond;
    }

    public Slider gettrailer() {
        return trailer;
    }

    public List<AllGenre> getAllGenre() {
        return allGenre;
    }

    public List<AllGenre> getall_category() {
        return allCategory;
    }

    public List<AllCountry> getAllCountry() {
        return allCountry;
    }

    public List<PopularStars> getPopularStarsList() {
        return popularStarsList;
    }

    public List<FeaturedTvChannel> getFeaturedTvChannel() {
        return featuredTvChannel;
    }

    public List<FeaturesGenreAndMovie> getFeaturesGenreAndMovie() {
        return featuresGenreAndMovie;
    }

    public Collection getall_collection() {
        return allCollection;
    }
}
