/*
 * Declares paged GET lists of titles, all decoded into lists of Video. Each filtered request sends
 * its filter's id as the same id query next to the page, so only the path tells country, category,
 * collection, age group and star apart. Only the genre request adds a type.
 */
package org.dorteza.movie.network.apis;

import java.util.List;

import org.dorteza.movie.models.home_content.Video;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Paged lists of titles: all movies, or those of one country, genre, category, collection, age
 * group or star, and the latest series.
 */
public interface MovieApi {

    /**
     * Neither this nor the series request takes a filter id, only the page.
     */
    @GET("movies")
    Call<List<Video>> getMovies(@Query("API-KEY") String apiKey,
                                @Query("page") int page);

    /**
     * The filtered requests from here on share one shape: the key, the id of the chosen item, then
     * the page.
     */
    @GET("content_by_country_id")
    Call<List<Video>> getMovieByCountryId(@Query("API-KEY") String apiKey,
                                          @Query("id") String id,
                                          @Query("page") int page);

    /** type is the kind of content to list for the genre, e.g. "movie" or "music". */
    @GET("content_by_genre_id")
    Call<List<Video>> getMovieByGenreId(@Query("API-KEY") String apiKey,
                                        @Query("id") String id,
                                        @Query("page") int page,
                                        @Query("type") String type);

    /**
     * The id here is a category id, sent under the same id name as the country and genre requests.
     */
    @GET("content_by_category_id")
    Call<List<Video>> getMovieBycategoryId(@Query("API-KEY") String apiKey,
                                           @Query("id") String id,
                                           @Query("page") int page);

    @GET("content_by_collection_id")
    Call<List<Video>> getMovieBycollectionId(@Query("API-KEY") String apiKey,
                                             @Query("id") String id,
                                             @Query("page") int page);

    /**
     * Same shape as the category and collection requests; only the path differs.
     */
    @GET("content_by_age_group_id")
    Call<List<Video>> getMovieByAgeGroupId(@Query("API-KEY") String apiKey,
                                                @Query("id") String id,
                                                @Query("page") int page);

    /**
     * The id here is the star's id, paged like the others.
     */
    @GET("content_by_star_id")
    Call<List<Video>> getMovieByStarId(@Query("API-KEY") String apiKey,
                                       @Query("id") String id,
                                       @Query("page") int page);

    /**
     * Series come back as the same Video element type as movies; only the page is sent.
     */
    @GET("tvseries")
    Call<List<Video>> getTvSerieslast(@Query("API-KEY") String apiKey,
                                      @Query("page") int page);
}
